/*
 * Adapts androidx activity, activity-result and view-model APIs to the untyped shapes MainActivity
 * uses, each by delegating to the real androidx object. Integer kinds pick the behavior: which
 * contract a launcher registers, which callback acts on its result, and which of the activity's
 * store, factory or creation extras a producer returns. ViewModelLazy casts those producers back
 * to their real types and hands them to androidx's own ViewModelLazy, so a wrong kind fails with a
 * ClassCastException when the view model is first accessed.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import at.velrevel.luminakiri.MainActivity
import kotlin.reflect.KClass

/**
 * androidx.activity.ComponentActivity as MainActivity extends it: [lifecycleHolder] keeps the
 * activity's lifecycle scope, and launchers are registered with the callback first.
 */
open class ComponentActivity : androidx.activity.ComponentActivity() {
    /**
     * Built during construction from the lifecycle that the androidx base class already provides.
     */
    @JvmField
    val lifecycleHolder = LifecycleHolder(lifecycle)

    /**
     * Takes the callback before the contract and forwards both, cast to Any?; as androidx
     * requires, registration has to happen before the activity reaches STARTED.
     */
    @Suppress("UNCHECKED_CAST")
    fun registerForActivityResult(
        callback: ActivityResultCallback<*>,
        contract: ActivityResultContract<*, *>,
    ): ActivityResultLauncher = ActivityResultLauncher(
        registerForActivityResult(
            contract as ActivityResultContract<Any?, Any?>,
            callback as ActivityResultCallback<Any?>,
        ),
    )
}

/** androidx.activity.result.ActivityResultLauncher, untyped, around the registered launcher. */
class ActivityResultLauncher(
    private val real: androidx.activity.result.ActivityResultLauncher<Any?>,
) : androidx.activity.result.ActivityResultLauncher<Any?>() {
    override val contract: ActivityResultContract<Any?, *> get() = real.contract

    /**
     * Launching, the contract and unregistering all go to the registered launcher.
     */
    override fun launch(input: Any?, options: ActivityOptionsCompat?) = real.launch(input, options)

    override fun unregister() = real.unregister()
}

/**
 * The activity-result contracts MainActivity registers: kind 1 asks for a permission
 * (RequestPermission), kinds 0 and 2 start an activity for its result (StartActivityForResult).
 */
class ResultContract(kind: Int) : ActivityResultContract<Any?, Any?>() {
    /**
     * Only kind 1 asks for a permission; every other kind starts an activity for its result.
     */
    @Suppress("UNCHECKED_CAST")
    private val real = (
        if (kind == 1) ActivityResultContracts.RequestPermission() else ActivityResultContracts.StartActivityForResult()
        ) as ActivityResultContract<Any?, Any?>

    override fun createIntent(context: Context, input: Any?): Intent = real.createIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = real.parseResult(resultCode, intent)

    /**
     * Forwarding this keeps RequestPermission's immediate answer when the permission is already
     * granted, without starting anything.
     */
    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? =
        real.getSynchronousResult(context, input)
}

/**
 * Results of the update launchers. Kind 1: back from the "install unknown apps" settings page; the
 * waiting update is installed if the app may now install packages. Kind 0 (installLauncher) is
 * never launched: UpdateEmpfaenger starts the installer's confirmation itself.
 */
class ActivityLauncherCallback(
    private val activity: MainActivity,
    private val kind: Int,
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // Kind 1 reacts whatever the result code; other kinds do nothing.
        if (kind == 1) activity.viewModel.einstellungZurueck()
    }
}

/** Kind 1: the notification permission's answer, which the app does not need. */
class PermissionCallback(kind: Int) : ActivityResultCallback<Any?> {
    /**
     * The answer, granted or not, is dropped.
     */
    override fun onActivityResult(result: Any?) = Unit
}

/** The producers of `viewModels()`: 5 the store, 4 the factory, 6 the creation extras. */
class ActivityLambda(private val activity: MainActivity, private val kind: Int) : () -> Any {
    /**
     * Any kind other than 5 or 4 returns the creation extras.
     */
    override fun invoke(): Any = when (kind) {
        5 -> activity.viewModelStore
        4 -> activity.defaultViewModelProviderFactory
        else -> activity.defaultViewModelCreationExtras
    }
}

/** androidx.lifecycle.ViewModelLazy with untyped producers. */
@Suppress("UNCHECKED_CAST")
class ViewModelLazy(
    viewModelClass: KClass<*>,
    storeProducer: () -> Any,
    factoryProducer: () -> Any,
    extrasProducer: () -> Any,
) : Lazy<ViewModel> by androidx.lifecycle.ViewModelLazy(
    viewModelClass as KClass<ViewModel>,
    { storeProducer() as ViewModelStore },
    { factoryProducer() as ViewModelProvider.Factory },
    { extrasProducer() as CreationExtras },
)

/**
 * Gives ViewModelLazy the KClass it needs for a Java class.
 */
object Reflection {
    @JvmStatic
    fun getOrCreateKotlinClass(javaClass: Class<*>): KClass<*> = javaClass.kotlin
}
