/*
 * Defines the app's dark colour palette and a Material 3 colour scheme built from it. It also
 * exposes the palette as packed longs for callers that take raw colour values, and provides small
 * styled Compose building blocks: the glass surface modifier, the system-bar padding aliases, the
 * pill and round icon buttons, the initial avatar, the hint text and the scan button. Screens
 * share these, so changing one colour value here recolours every place that uses it. The same
 * colour can appear under several roles, so a change spreads further than its name suggests.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.Unit

// The app's own building blocks and colours (dark theme). ChatScreens.kt uses them under these
// names; the decompiled Java reaches the same ones through AppScreens, Modifiers and Palette.

/** Screen background. */
val Hintergrund = Color(0xFF0E1116)

/** Dialog and sheet surface. */
val Flaeche = Color(0xFF1B2130)

/** Heading and body text. */
val Ueberschrift = Color(0xFFF1F3F8)

/** Muted secondary text. */
val Gedaempft = Color(0xFF9AA3B5)

/** Accent: own bubbles, buttons, highlights. */
val Akzent = Color(0xFF4F7DF3)

/** Attention: snaps, countdown, recording. */
val Achtung = Color(0xFFFF5C7A)

/** Secure: encryption label, security code. */
val Sicher = Color(0xFF4CD38A)

/** Warning: delete. */
val Warnung = Color(0xFFFF6B5E)

/** Text cursor. */
val Schreibmarke = Akzent

/**
 * Once KiriRoot wraps the UI in MaterialTheme with this scheme, Material components (Button,
 * FilterChip, Switch, TextField) take their default colours from it. primary is the accent with
 * white content on it, secondary is the attention colour, dialogs and sheets use surface, and
 * muted labels use onSurfaceVariant.
 */
val KiriFarben = darkColorScheme(
    primary = Akzent,
    onPrimary = Color.White,
    secondary = Achtung,
    background = Hintergrund,
    onBackground = Ueberschrift,
    surface = Flaeche,
    onSurface = Ueberschrift,
    onSurfaceVariant = Gedaempft,
    error = Warnung,
)

/** Chat-row colours as packed longs (ChatListItemContent). */
object Palette {
    // ACCENT here is the attention colour (Achtung), not Akzent. SENT, BADGE and HIGHLIGHT all
    // carry Akzent's value, so changing Akzent moves all three at once.
    @JvmField val ACCENT = Achtung.packed
    @JvmField val MUTED = Gedaempft.packed
    @JvmField val SENT = Akzent.packed
    @JvmField val TEXT = Ueberschrift.packed
    @JvmField val BADGE = Akzent.packed
    @JvmField val ON_BADGE = Color.White.packed
    @JvmField val SURFACE = Flaeche.packed
    @JvmField val HIGHLIGHT = Akzent.packed
}

/** "Glass" surface: faint white fill and hairline border in [shape]. */
fun Modifier.glas(shape: Shape, alpha: Float): Modifier =
    clip(shape).background(Color.White.copy(alpha = alpha)).border(1.dp, Color.White.copy(alpha = 0.1f), shape)

/**
 * Pads by the system status bar inset. Seite and Uebersicht apply this before their content
 * padding, so that padding stacks inside the inset.
 */
fun Modifier.statusLeisteAbstand(): Modifier = statusBarsPadding()

/**
 * Pads by the navigation bar inset at the bottom, applied alongside statusLeisteAbstand.
 */
fun Modifier.navigationsLeisteAbstand(): Modifier = navigationBarsPadding()

/** Pill-shaped primary button. */
@Composable
fun PillenKnopf(titel: String, modifier: Modifier = Modifier, aktiv: Boolean = true, onClick: () -> Unit) {
    // The 48dp height with a 24dp corner radius makes the corners exactly half the height, which
    // gives fully round pill ends. When aktiv is false the Button is disabled and onClick does not
    // fire; callers pass !loadingFlag so taps are ignored while the view model is busy.
    Button(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        enabled = aktiv,
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Akzent, contentColor = Color.White),
    ) {
        Text(titel, fontWeight = FontWeight.SemiBold)
    }
}

/** Round icon button; [betont] fills it with the accent colour. */
@Composable
fun IconKnopf(
    beschreibung: String,
    icon: ImageVector,
    farbe: Color = Color.White,
    groesse: Int = 44,
    betont: Boolean = false,
    onClick: () -> Unit,
) {
    // groesse is a diameter in dp, 44 by default; the pages pass 40. betont picks a solid accent
    // circle, otherwise a glass circle at 7% white. clickable comes after the clip, so its press
    // indication is drawn inside the circle. Role.Button together with the icon's
    // contentDescription tells accessibility services that this is a button.
    Box(
        Modifier
            .size(groesse.dp)
            .then(if (betont) Modifier.clip(CircleShape).background(Akzent) else Modifier.glas(CircleShape, 0.07f))
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The tint defaults to white; callers can pass farbe for another colour.
        Icon(icon, contentDescription = beschreibung, tint = farbe)
    }
}

/** Round avatar with the name's initial; [hervorgehoben] rings it in the attention colour. */
@Composable
fun Avatar(name: String, groesse: Int, hervorgehoben: Boolean = false) {
    // The fill is the accent at 35% alpha. The attention-coloured 2dp ring is added only when
    // hervorgehoben is true; otherwise the plain Modifier adds nothing.
    Box(
        Modifier
            .size(groesse.dp)
            .clip(CircleShape)
            .background(Akzent.copy(alpha = 0.35f))
            .then(if (hervorgehoben) Modifier.border(2.dp, Achtung, CircleShape) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        // The name is trimmed, then its first character is taken and uppercased. For example "
        // anna" gives "A", while a blank name gives an empty string, which shows as "?". The font
        // size is 42% of the diameter, so groesse 40 gives 16.8sp. Because sp follows the user's
        // font scale, a large scale can make the letter outgrow the circle.
        Text(
            name.trim().take(1).uppercase().ifEmpty { "?" },
            color = Color.White,
            fontSize = (groesse * 0.42f).sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** Small muted explanatory text. */
@Composable
fun Hinweis(text: String) {
    // A fixed 13sp size with an 18sp line height keeps multi-line hints evenly spaced.
    Text(text, color = Gedaempft, fontSize = 13.sp, lineHeight = 18.sp)
}

/** Outlined button that opens the QR scanner. */
@Composable
fun ScanKnopf(onClick: () -> Unit, modifier: Modifier, shape: Shape) {
    // modifier and shape have no defaults, so every caller must supply them; this lets the button
    // match the neighbouring pill buttons.
    OutlinedButton(onClick = onClick, modifier = modifier, shape = shape) {
        // The label colour is set explicitly because an OutlinedButton would otherwise take its
        // content colour from the scheme's primary.
        Text("Code scannen", color = Ueberschrift, fontWeight = FontWeight.SemiBold)
    }
}
