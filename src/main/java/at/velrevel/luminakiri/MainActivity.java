/*
 * Main screen of the app. On creation it sets up edge-to-edge bars and, on a fresh start only,
 * launches the initial view-model load. It then gets or creates the lifecycle coroutine scope,
 * registers the periodic update check with WorkManager, requests notification permission on API 33
 * and above, and installs the Compose root. A start intent carrying the "update" extra, like the
 * one UpdatePruefer's notification builds, switches the screen state to settings. onResume and
 * onPause turn restartSync on and off.
 */
package at.velrevel.luminakiri;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.CoroutineContext;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.MutableStateFlow;

import unnamed.ActivityLambda;
import unnamed.ActivityLauncherCallback;
import unnamed.ActivityResultLauncher;
import unnamed.ComponentActivity;
import unnamed.ComposableLambdaInstance;
import unnamed.ComposeViewDefaults;
import unnamed.CoroutineLauncher;
import unnamed.Dispatchers;
import unnamed.EdgeToEdgeApi30;
import unnamed.EdgeToEdgeApi;
import unnamed.KiriViewModel;
import unnamed.LifecycleHolder;
import unnamed.LifecycleScope;
import unnamed.LoadSuspendLambda;
import unnamed.NightModeCheck;
import unnamed.ObserveSuspend;
import unnamed.PeriodicWorkRequest;
import unnamed.PeriodicWorkRequestBuilder;
import unnamed.PermissionCallback;
import unnamed.Reflection;
import unnamed.RegisterSuspend;
import unnamed.ResultContract;
import unnamed.SettingsScreen;
import unnamed.SystemBarColors;
import unnamed.SystemBarStyle;
import unnamed.UniqueWorkEnqueuer;
import unnamed.ViewModelLazy;
import unnamed.WorkManager;
import unnamed.WorkRequestBuilder;
import unnamed.WorkSpec;

/**
 * Sets up edge-to-edge bars, starts its lifecycle scope and schedules the update check. It also
 * hosts the Compose content.
 */
public final class MainActivity extends ComponentActivity {
    /**
     * Also used as a plain zero argument in several constructor calls below.
     */
    public static final int NO_FLAGS = 0;
    public Long lastUpdateTime;
    /**
     * The view model is resolved lazily on the first getViewModel call, which onCreate, onPause
     * and onResume all make.
     */
    public final ViewModelLazy viewModelDelegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(KiriViewModel.class), new ActivityLambda(this, 5), new ActivityLambda(this, 4), new ActivityLambda(this, 6));
    /**
     * Result launchers are registered in field initialisers, which run during construction, so
     * registration precedes the STARTED state as the Activity Result API requires.
     */
    public final ActivityResultLauncher installLauncher = registerForActivityResult(new ActivityLauncherCallback(this, NO_FLAGS), new ResultContract(2));
    public final ActivityResultLauncher settingsLauncher = registerForActivityResult(new ActivityLauncherCallback(this, 1), new ResultContract(NO_FLAGS));
    /**
     * Launched only on API 33 and above to request POST_NOTIFICATIONS.
     */
    public final ActivityResultLauncher notificationPermissionLauncher = registerForActivityResult(new PermissionCallback(1), new ResultContract(1));

    public final KiriViewModel getViewModel() {
        return (KiriViewModel) this.viewModelDelegate.getValue();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lightScrim = SystemBarColors.lightScrim;
        NightModeCheck isNight = NightModeCheck.Instance;
        // The status bar gets zero for both scrim values, while the navigation bar gets the light
        // and dark scrim colours; both styles take the same night-mode check.
        SystemBarStyle statusBarStyle = new SystemBarStyle(NO_FLAGS, NO_FLAGS, isNight);
        SystemBarStyle navigationBarStyle = new SystemBarStyle(lightScrim, SystemBarColors.darkScrim, isNight);
        View view = getWindow().getDecorView();
        // Both flags come from the same check on the decor view's resources, so they are always
        // equal here.
        boolean darkTheme = ((Boolean) isNight.invoke(view.getResources())).booleanValue();
        boolean detectDarkMode = ((Boolean) isNight.invoke(view.getResources())).booleanValue();
        // API 30 (R) and above uses EdgeToEdgeApi30; older releases use EdgeToEdgeApi.
        EdgeToEdgeApi edgeToEdgeImpl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? new EdgeToEdgeApi30() : new EdgeToEdgeApi();
        Window window = getWindow();
        edgeToEdgeImpl.setUp(statusBarStyle, navigationBarStyle, window, view, darkTheme, detectDarkMode);
        edgeToEdgeImpl.adjustLayout(window);
        // savedInstanceState is null only on a fresh start, not after recreation such as rotation,
        // so the load is not relaunched when the retained view model already holds its data.
        if (savedInstanceState == null) {
            KiriViewModel viewModel = getViewModel();
            CoroutineLauncher.launch(CoroutineLauncher.viewModelScope(viewModel), null, 0, new LoadSuspendLambda(viewModel, null, 17), 3);
        }
        LifecycleHolder lifecycleHolder = this.lifecycleHolder;
        AtomicReference scopeRef = lifecycleHolder.scopeRef;
        LifecycleScope scope;
        // Creates the lifecycle scope once; a concurrent winner's scope is reused
        outer:
        while (true) {
            // If a scope is already stored, the loop exits at once and that scope is used.
            scope = (LifecycleScope) scopeRef.get();
            if (scope != null) {
                break;
            }
            // A SupervisorJob keeps one failing child from cancelling the others, and
            // Main.immediate runs work at once when already on the main thread.
            CompletableJob job = SupervisorKt.SupervisorJob(null);
            CoroutineContext context = job.plus(Dispatchers.Main.Immediate);
            scope = new LifecycleScope(lifecycleHolder, context);
            do {
                // Only one compareAndSet from null can succeed, so RegisterSuspend is launched
                // exactly once. If another thread stored a scope first, the inner loop ends, the
                // outer loop reads that scope, and the one built here is dropped.
                if (scopeRef.compareAndSet(null, scope)) {
                    CoroutineLauncher.launch(scope, Dispatchers.Main.Immediate, 0, new RegisterSuspend(scope, null, 6), 2);
                    break outer;
                }
            } while (scopeRef.get() == null);
        }
        // ObserveSuspend receives this activity and runs in the scope obtained above.
        CoroutineLauncher.launch(scope, null, 0, new ObserveSuspend(this, null, 5), 3);
        WorkManager wm = WorkManager.getInstance(this);
        WorkRequestBuilder requestBuilder = new PeriodicWorkRequestBuilder(UpdatePruefer.class, 1);
        WorkSpec workSpec = (WorkSpec) requestBuilder.workSpec;
        // Every 6 hours, flex window between 5 minutes and 6 hours
        workSpec.intervalDuration = 21600000L;
        // coerceIn(21600000, 300000, 21600000) gives 21600000, so the flex window equals the whole
        // 6-hour interval.
        workSpec.flexDuration = RangesKt.coerceIn(21600000L, androidx.work.PeriodicWorkRequest.MIN_PERIODIC_FLEX_MILLIS, 21600000L);
        PeriodicWorkRequest prueferWork = (PeriodicWorkRequest) requestBuilder.build();
        // Unique work under the name kiri-update holds one chain per name, so repeated onCreate
        // calls refer to the same periodic check.
        new UniqueWorkEnqueuer(wm, "kiri-update", 2, Collections.singletonList(prueferWork), 0).enqueue();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS became a runtime permission in API 33 (TIRAMISU); earlier
            // releases need no request.
            this.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
        Intent startIntent = getIntent();
        // getBooleanExtra defaults to false, so a launch without the extra leaves the screen state
        // untouched.
        if (startIntent != null && startIntent.getBooleanExtra("update", false)) {
            MutableStateFlow updateFlow = getViewModel().screenState;
            updateFlow.setValue(SettingsScreen.INSTANCE);
        }
        RootContent content = new RootContent(2, this);
        ComposableLambdaInstance composableLambda = new ComposableLambdaInstance(-1171466367, content, true);
        ViewGroup.LayoutParams layoutParams = ComposeViewDefaults.DefaultLayoutParams;
        // A ComposeView already at index 0 of the content frame is reused; otherwise a new one is
        // created and set as the content view.
        View existingComposeView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView composeView = existingComposeView instanceof ComposeView ? (ComposeView) existingComposeView : null;
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(composableLambda);
        } else {
            ComposeView newComposeView = new ComposeView(this);
            newComposeView.setParentCompositionContext(null);
            newComposeView.setContent(composableLambda);
            View decorView = getWindow().getDecorView();
            // Each view-tree owner tag is set to this activity only when none is found, so the new
            // ComposeView can find its lifecycle, ViewModelStore and SavedStateRegistry owners.
            if (ViewTreeLifecycleOwner.get(decorView) == null) {
                decorView.setTag(2131362055, this);
            }
            if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
                decorView.setTag(2131362058, this);
            }
            if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
                decorView.setTag(2131362057, this);
            }
            setContentView(newComposeView, ComposeViewDefaults.DefaultLayoutParams);
        }
    }

    @Override
    public final void onPause() {
        // The flag is false on pause, sent before super.onPause, and true on resume, sent after
        // super.onResume.
        getViewModel().restartSync(false);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        getViewModel().restartSync(true);
    }
}
