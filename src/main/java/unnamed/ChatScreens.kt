/*
 * Builds the Compose screens of a chat client: a full-screen attachment viewer, a composer for
 * sharing a picked medium with chosen chats, the message bubble with its one-time "snap" variant,
 * and the conversation screen with text input, hold-to-record voice messages, safety code and
 * contact deletion. Each screen reads state from KiriViewModel flows via collectAsState and
 * reports every user action back through a view-model method, such as ansichtSchliessen,
 * sendeGeteilt, senden, aufnahmeStarten and aufnahmeSenden, or kontaktLoeschen. Short-lived UI
 * state such as input text, dialog flags, the recipient selection and the snap countdown is kept
 * locally in remember. The functions at the end take a Composer and pass the matching composable
 * to composer.show, so callers holding a Composer can reach these screens.
 */
@file:JvmName("ChatScreens")

package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.PlayerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.Unit
import kotlinx.coroutines.delay
import uniffi.kiri_ffi.DateiArt
import uniffi.kiri_ffi.Nachricht

/**
 * One formatter is shared by every bubble timestamp and gives 24-hour hour:minute, e.g. "14:05".
 * The default locale is read once, when this value is first initialized.
 */
private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

@Composable
fun mediaViewer(vm: KiriViewModel, anzeige: AttachmentScreen) {
    // System back closes the viewer through the same view-model call as the close button, the tap
    // handler and the end of the countdown.
    BackHandler { vm.ansichtSchliessen(anzeige) }
    val context = LocalContext.current
    // When the message has no attachment, art is null and the else branch below is shown.
    val art = anzeige.nachricht.anhang?.art
    val einmal = anzeige.nachricht.einmal
    // Seconds left for a one-time image. The count starts at 10 for each attachment the viewer
    // shows.
    val rest = remember(anzeige) { mutableIntStateOf(10) }

    // Einmal-Bilder schliessen sich nach Ablauf des Countdowns
    if (einmal && art == DateiArt.BILD) {
        // Keyed on the attachment, so the countdown runs once per attachment shown. If the viewer
        // leaves composition earlier, the coroutine is cancelled and the final close is not
        // reached. From 10, the loop takes about ten one-second steps before closing.
        LaunchedEffect(anzeige) {
            // Each pass waits one second before decrementing, so the badge counts 10, 9, … 0. The
            // state write recomposes the badge text.
            while (rest.intValue > 0) {
                delay(1000)
                rest.intValue -= 1
            }
            // Only reached after the loop ends at zero. The view model then gets the same close
            // call as a manual close.
            vm.ansichtSchliessen(anzeige)
        }
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(Unit) {
                // A tap anywhere closes images, voice messages and other files. For a video, the
                // tap is ignored here, so the viewer stays open.
                detectTapGestures {
                    if (art != DateiArt.VIDEO) vm.ansichtSchliessen(anzeige)
                }
            },
    ) {
        when (art) {
            DateiArt.BILD -> {
                // Decoded once per attachment rather than on every recomposition. If BitmapFactory
                // cannot decode the bytes it returns null, and only the black background shows.
                val bild = remember(anzeige) {
                    val daten = anzeige.daten
                    BitmapFactory.decodeByteArray(daten, 0, daten.size)?.asImageBitmap()
                }
                if (bild != null) {
                    Image(
                        bild,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
            DateiArt.VIDEO, DateiArt.SPRACHE -> {
                // One ExoPlayer per attachment, fed from memory: every read goes through a
                // ByteArrayDataSource over anzeige.daten, and DefaultExtractorsFactory works out
                // the container format from those bytes. Because playWhenReady is set, playback
                // starts as soon as preparation finishes.
                val player = remember(anzeige) {
                    val daten = anzeige.daten
                    val datenQuelle = DataSource.Factory { ByteArrayDataSource(daten) }
                    val exo = ExoPlayer.Builder(context).build()
                    val quelle = ProgressiveMediaSource.Factory(datenQuelle, DefaultExtractorsFactory())
                        .createMediaSource(MediaItem.fromUri(Uri.EMPTY))
                    exo.setMediaSource(quelle)
                    exo.prepare()
                    exo.playWhenReady = true
                    exo
                }
                // Keyed on the player, so the player is released when the viewer leaves
                // composition. When a new attachment creates a new player, the previous one is
                // released.
                DisposableEffect(player) {
                    onDispose { player.release() }
                }
                // factory attaches the player when the view is first created. update assigns it
                // again on recomposition, so a reused PlayerView switches to a player created for
                // a new attachment.
                AndroidView(
                    factory = { PlayerView(it).apply { this.player = player } },
                    modifier = Modifier.fillMaxSize(),
                    update = { it.player = player },
                )
            }
            else -> {
                // Types without a viewer show their MIME type as text in the centre.
                Text(
                    "Datei (${anzeige.nachricht.anhang?.mime})",
                    Modifier.align(Alignment.Center),
                    color = Color.White,
                )
            }
        }

        // Declared after the media inside the Box, so this bar is drawn on top of the image or
        // player.
        Row(
            Modifier.fillMaxWidth().statusLeisteAbstand().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = { vm.ansichtSchliessen(anzeige) }) {
                Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
            }
            Spacer(Modifier.weight(1f))
            // The badge uses the same condition as the countdown effect, so it appears only when a
            // countdown is running and shows the remaining seconds.
            if (einmal && art == DateiArt.BILD) {
                Box(
                    Modifier.size(40.dp).clip(CircleShape).background(Achtung),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(rest.intValue.toString(), color = Color.White, fontWeight = FontWeight.Bold)
                }
            }
        }

        // A caption is drawn centred across the media on a translucent strip. Blank captions are
        // skipped.
        if (!anzeige.nachricht.text.isBlank()) {
            Text(
                anzeige.nachricht.text,
                Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha = 0.45f))
                    .padding(12.dp),
                color = Color.White,
                fontSize = 18.sp,
            )
        }
    }
}

/**
 * Shows the medium to be shared full screen and overlays a caption field, an attachment-or-snap
 * toggle and a send button. Sending goes to vm.sendeGeteilt with the chosen chat ids. Back and the
 * close icon both end sharing through vm.teilenBeenden.
 */
@Composable
fun ShareComposer(
    vm: KiriViewModel,
    share: ShareScreen,
) {
    BackHandler { vm.teilenBeenden() }
    val chats by vm.chats.collectAsState()
    // While this flag is true, the send button is disabled, which blocks repeated sends during a
    // pending operation.
    val loadingFlag by vm.loadingFlag.collectAsState()
    var speicherBeschrift by remember { mutableStateOf("") }
    // true sends the medium as a normal attachment and false sends it as a snap. This flag is
    // passed unchanged as the last argument of sendeGeteilt.
    var alsAnhang by remember { mutableStateOf(true) }
    var auswahlOffen by remember { mutableStateOf(false) }
    // Holds the chosen recipient chat ids. It is seeded with share.stationId when one is present,
    // so a share started from a chat can be sent without opening the picker. Because this is a
    // snapshot state list, adding or removing ids recomposes the label and the checkboxes.
    val stationIds = remember {
        mutableStateListOf<Long>().apply {
            share.stationId?.let { add(it) }
        }
    }

    // Converted once per medium. A null preview leaves only the black background.
    val bm = remember(share.medium) {
        share.medium.vorschau.value?.asImageBitmap()
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (bm != null) {
            Image(
                bm,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
        // A video only gets a play icon over its preview here. Nothing is played on this screen.
        if (share.medium.art == DateiArt.VIDEO) {
            Icon(
                Icons.Filled.PlayArrow,
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center).size(72.dp),
                tint = Color.White,
            )
        }

        Row(Modifier.fillMaxWidth().statusLeisteAbstand().padding(12.dp)) {
            IconButton(onClick = { vm.teilenBeenden() }) {
                Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
            }
        }

        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationsLeisteAbstand()
                .padding(16.dp),
        ) {
            OutlinedTextField(
                value = speicherBeschrift,
                onValueChange = { speicherBeschrift = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Beschriftung") },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color.Black.copy(alpha = 0.5f),
                    unfocusedContainerColor = Color.Black.copy(alpha = 0.5f),
                ),
            )
            Spacer(Modifier.height(10.dp))

            Row(verticalAlignment = Alignment.CenterVertically) {
                FilterChip(
                    selected = alsAnhang,
                    onClick = { alsAnhang = !alsAnhang },
                    label = { Text(if (alsAnhang) "Als Anhang senden" else "Als Snap senden") },
                    leadingIcon = {
                        if (alsAnhang) Icon(Icons.Filled.Check, contentDescription = null)
                    },
                )
                Spacer(Modifier.weight(1f))
                // The label reflects the selection count, e.g. with two chats selected it reads
                // "Senden (2) ▸".
                val anLabel = if (stationIds.isEmpty()) "Senden an \u25b8" else "Senden (${stationIds.size}) \u25b8"
                PillenKnopf(
                    titel = anLabel,
                    modifier = Modifier,
                    aktiv = !loadingFlag,
                ) {
                    // With no recipient yet, the first tap opens the picker dialog. Once at least
                    // one is chosen, the same button sends straight away.
                    if (stationIds.isEmpty()) {
                        auswahlOffen = true
                    } else {
                        vm.sendeGeteilt(share, stationIds.toList(), speicherBeschrift, alsAnhang)
                    }
                }
            }
        }
    }

    // Empfänger wählen
    if (auswahlOffen) {
        // Confirming closes the dialog and sends with the ids selected at that moment. Dismissing
        // keeps the selection for the next time the dialog opens.
        AlertDialog(
            onDismissRequest = { auswahlOffen = false },
            confirmButton = {
                TextButton(onClick = {
                    auswahlOffen = false
                    vm.sendeGeteilt(share, stationIds.toList(), speicherBeschrift, alsAnhang)
                }) { Text("Senden") }
            },
            dismissButton = {
                TextButton(onClick = { auswahlOffen = false }) { Text("Abbrechen") }
            },
            title = { Text("Senden an") },
            text = {
                Column {
                    // One selectable row per chat, in the order the view model's chat list
                    // provides.
                    chats.forEach { chat ->
                        val chatId = chat.chat.id
                        // This value is read during composition. Toggling changes stationIds,
                        // which recomposes this row with the new check state.
                        val ausgewaehlt = chatId in stationIds
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    if (ausgewaehlt) {
                                        stationIds.remove(chatId)
                                    } else {
                                        stationIds.add(chatId)
                                    }
                                },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // onCheckedChange is null, so the checkbox only displays the state.
                            // The row's clickable does the toggling, so the whole row is the tap
                            // target.
                            Checkbox(checked = ausgewaehlt, onCheckedChange = null)
                            // A chat without a name is listed as "Neuer Kontakt".
                            Text(chat.chat.name ?: "Neuer Kontakt")
                        }
                    }
                }
            },
        )
    }
}

/**
 * Renders one message as a bubble: outgoing messages are right-aligned on the accent colour and
 * incoming ones left-aligned on a glass surface. The content chosen depends on whether there is an
 * attachment, whether it is one-time, and its type. oeffnen is wired up only when the attachment
 * is still available.
 */
@Composable
fun messageBubble(nachricht: Nachricht, oeffnen: () -> Unit) {
    val ausgehend = nachricht.vonMir
    val anhang = nachricht.anhang
    // A bubble is clickable only when an attachment exists and is still marked available. Plain
    // text bubbles and expired attachments do not respond to taps.
    val offen = anhang != null && anhang.verfuegbar
    Row(
        Modifier.fillMaxWidth().padding(vertical = 3.dp),
        horizontalArrangement = if (ausgehend) Arrangement.End else Arrangement.Start,
    ) {
        // The small 6 dp corner sits at the bottom on the sender's side, at bottom-end for
        // outgoing and bottom-start for incoming messages.
        val form = RoundedCornerShape(
            topStart = 20.dp, topEnd = 20.dp,
            bottomStart = if (ausgehend) 20.dp else 6.dp,
            bottomEnd = if (ausgehend) 6.dp else 20.dp,
        )
        Column(
            Modifier
                .widthIn(max = 300.dp)
                .then(if (ausgehend) Modifier.clip(form).background(Akzent) else Modifier.glas(form, 0.07f))
                .then(if (offen) Modifier.clickable(onClick = oeffnen) else Modifier)
                .padding(horizontal = 10.dp, vertical = 8.dp),
        ) {
            // The order of checks matters. einmal is tested before the type, so a one-time image
            // or voice message always renders as snap content and never as a preview or voice row.
            if (anhang == null) {
                Text(nachricht.text, color = Color.White, fontSize = 15.sp)
            } else if (nachricht.einmal) {
                snapContent(nachricht)
            } else if (anhang.art == DateiArt.SPRACHE) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Filled.PlayArrow,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(32.dp),
                    )
                    Spacer(Modifier.width(8.dp))
                    // Minutes come from ms / 60000 and seconds from the remainder mod 60. For
                    // example, 75000 ms gives "1:15" and 3725000 ms gives "62:05". A missing
                    // duration yields an empty string, so the label ends after the dot.
                    val dauer = anhang.dauerMs?.let {
                        val ms = it.toLong()
                        "%d:%02d".format(ms / 60000L, ms / 1000L % 60L)
                    } ?: ""
                    Text("Sprachnachricht \u00b7 $dauer", color = Color.White)
                }
            } else {
                // The remember key is the ByteArray, and arrays compare by identity, so decoding
                // runs again whenever a new array instance arrives, even with identical content.
                // Undecodable bytes give null and the grey box below.
                val vorschau = remember(anhang.vorschau) {
                    anhang.vorschau?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.asImageBitmap()
                }
                Box(contentAlignment = Alignment.Center) {
                    if (vorschau != null) {
                        Image(
                            vorschau,
                            contentDescription = null,
                            modifier = Modifier.size(200.dp).clip(RoundedCornerShape(12.dp)),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        // This empty box has the same 200 dp size as the preview, so the bubble
                        // layout stays the same with or without a preview.
                        Box(
                            Modifier
                                .size(200.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color.Black.copy(alpha = 0.3f)),
                        )
                    }
                    if (anhang.art == DateiArt.VIDEO) {
                        Icon(
                            Icons.Filled.PlayArrow, contentDescription = null, tint = Color.White,
                            modifier = Modifier.size(52.dp),
                        )
                    }
                    // Expired attachments get an overlay text. The bubble is not clickable in that
                    // case, because offen is false.
                    if (!anhang.verfuegbar) {
                        Text(
                            "nicht mehr verf\u00fcgbar", color = Color.White,
                            fontSize = 12.sp,
                        )
                    }
                }
                if (!nachricht.text.isBlank()) {
                    Text(
                        nachricht.text, color = Color.White, fontSize = 14.sp,
                        modifier = Modifier.padding(top = 6.dp),
                    )
                }
            }
            // zeit is treated as milliseconds since the epoch, since Date(Long) expects that, and
            // is shown as hour:minute.
            Text(
                timeFormat.format(Date(nachricht.zeit.toLong())),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 10.sp,
                modifier = Modifier.align(Alignment.End),
            )
        }
    }
}

/** Snap-Inhalt direkt in der Blase. */
@Composable
fun snapContent(nachricht: Nachricht) {
    val ausgehend = nachricht.vonMir
    // A snap can be opened only if it is incoming, not yet seen, and its attachment is available.
    // anhang == null compares as not true, so it counts as not openable.
    val offen = !ausgehend && !nachricht.gesehen && nachricht.anhang?.verfuegbar == true
    Row(
        Modifier.padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(18.dp)
                .clip(RoundedCornerShape(4.dp))
                .then(
                    if (offen) {
                        Modifier.background(Achtung)
                    } else {
                        Modifier.border(2.dp, if (ausgehend) Color.White else Achtung, RoundedCornerShape(4.dp))
                    },
                ),
        )
        Spacer(Modifier.width(10.dp))
        Text(
            when {
                // Outgoing snaps always read "Snap gesendet", whatever the gesehen flag says.
                ausgehend -> "Snap gesendet"
                offen -> "Neuer Snap \u00b7 tippen zum Ansehen"
                else -> "Snap ge\u00f6ffnet"
            },
            color = Color.White,
            fontWeight = if (offen) FontWeight.Bold else FontWeight.Normal,
        )
    }
}

// ---- Chat-Details ----

@Composable
fun contactDetails(vm: KiriViewModel, chatId: Long, anhaengen: (Long) -> Unit) {
    // Back leaves the conversation through the same vm.zurueck call as the arrow in the header.
    BackHandler { vm.zurueck() }
    val context = LocalContext.current
    val nachrichten by vm.nachrichten.collectAsState()
    val chats by vm.chats.collectAsState()
    // The name is read from vm.chats.value but keyed on the collected chats, so it is recomputed
    // whenever the list emits. A missing chat, a null name or a blank name all fall back to "Neuer
    // Kontakt".
    val profilName = remember(chats, chatId) {
        vm.chats.value.firstOrNull { it.chat.id == chatId }?.chat?.name
            ?.takeIf { it.isNotBlank() } ?: "Neuer Kontakt"
    }

    var eingabe by remember { mutableStateOf("") }
    // A non-null value is the code to show, and its presence opens the dialog further down.
    // Resetting it to null closes the dialog.
    var sicherheitscode by remember { mutableStateOf<String?>(null) }
    var loeschen by remember { mutableStateOf(false) }
    // Non-null exactly while the mic is held with permission granted. It drives the "Aufnahme
    // läuft" line, the mic's colour and its scale.
    var aufnahme by remember { mutableStateOf<Sprachaufnahme?>(null) }
    val liste = rememberLazyListState()

    // Bei neuen Nachrichten ans Ende scrollen
    LaunchedEffect(nachrichten.size) {
        // Keyed on the message count, so it scrolls after any change in count, including removals,
        // but not when a message changes in place. For example, 12 messages scroll to index 11.
        if (nachrichten.isNotEmpty()) liste.animateScrollToItem(nachrichten.size - 1)
    }

    // The permission result is ignored. After granting, the user has to press the mic again to
    // start recording.
    val mikroErlaubnis = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }

    Column(
        Modifier.fillMaxSize().background(Hintergrund).imePadding(),
    ) {
        // Header bar
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 6.dp)
                .glas(RoundedCornerShape(26.dp), 0.07f)
                .padding(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconKnopf(
                "Zur\u00fcck", Icons.AutoMirrored.Filled.ArrowBack, groesse = 40, onClick = { vm.zurueck() },
            )
            Spacer(Modifier.width(10.dp))
            Avatar(profilName, 38, true)
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(profilName, color = Ueberschrift, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Filled.Lock,
                        contentDescription = null,
                        modifier = Modifier.size(11.dp),
                        tint = Sicher,
                    )
                    Spacer(Modifier.width(4.dp))
                    Text("Ende-zu-Ende verschl\u00fcsselt", color = Sicher, fontSize = 11.sp)
                }
            }

            // Sicherheitscode
            IconKnopf(
                "Sicherheitscode",
                Icons.Filled.VerifiedUser,
                farbe = Sicher,
                groesse = 40,
                onClick = { sicherheitscode = vm.sicherheitscode(chatId) },
            )
            Spacer(Modifier.width(6.dp))

            // Kontakt loeschen
            IconKnopf(
                "Kontakt l\u00f6schen",
                Icons.Filled.DeleteOutline,
                farbe = Warnung,
                groesse = 40,
                onClick = { loeschen = true },
            )
        }

        // weight(1f) gives the list all the height between the header and the input row.
        // imePadding on the parent shrinks it when the keyboard opens.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 12.dp),
            state = liste,
            contentPadding = PaddingValues(vertical = 8.dp),
        ) {
            // Each row is rendered by ChatListItemContent, which is given the whole message list,
            // the view model and the row index.
            items(nachrichten.size) { index ->
                ChatListItemContent(nachrichten, vm, 0).invoke(this, index, Composer(currentComposer), 0)
            }
        }

        AnimatedVisibility(aufnahme != null) {
            Text("Aufnahme l\u00e4uft", color = Achtung)
        }

        // Eingabezeile
        Row(
            Modifier.fillMaxWidth().padding(start = 10.dp, top = 6.dp, end = 10.dp, bottom = 10.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            Row(
                Modifier.weight(1f).glas(RoundedCornerShape(26.dp), 0.07f).padding(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The camera is opened through the view model, not for this chat id.
                IconKnopf("Kamera", Icons.Filled.CameraAlt, groesse = 40, onClick = { vm.kameraOeffnen() })
                TextField(
                    value = eingabe,
                    onValueChange = { eingabe = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Nachricht") },
                    maxLines = 5,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = Schreibmarke,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                )
                // Attaching is handed to the caller with the current chat id. This screen does not
                // pick files itself.
                IconButton(onClick = { anhaengen(chatId) }) {
                    Icon(Icons.Filled.AttachFile, contentDescription = null, tint = Color.White)
                }
            }
            Spacer(Modifier.width(8.dp))
            // The send button replaces the mic once the input has non-blank text. Whitespace-only
            // input still shows the mic.
            if (!eingabe.isBlank()) {
                // The text is sent exactly as typed, without trimming, and the field is cleared
                // right after.
                IconKnopf(
                    "Senden",
                    Icons.AutoMirrored.Filled.Send,
                    farbe = Color.White,
                    groesse = 52,
                    betont = true,
                    onClick = {
                        vm.senden(chatId, eingabe)
                        eingabe = ""
                    },
                )
            } else {
                // The mic grows to 1.25× while recording, and animateFloatAsState smooths the
                // change in both directions.
                val mikroSkala = animateFloatAsState(if (aufnahme != null) 1.25f else 1f, label = "mikro")
                Box(
                    Modifier
                        .size(52.dp)
                        .graphicsLayer {
                            scaleX = mikroSkala.value
                            scaleY = mikroSkala.value
                        }
                        .then(
                            if (aufnahme != null) {
                                Modifier.clip(CircleShape).background(Achtung)
                            } else {
                                Modifier.glas(CircleShape, 0.07f)
                            },
                        )
                        .pointerInput(Unit) {
                            // Gedrückt halten nimmt auf, Loslassen sendet
                            detectTapGestures(onPress = {
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
                                    PackageManager.PERMISSION_GRANTED
                                ) {
                                    // Without microphone permission, the press only triggers the
                                    // system request, and nothing is recorded on this press.
                                    mikroErlaubnis.launch(Manifest.permission.RECORD_AUDIO)
                                } else {
                                    // The recording starts on touch-down. Storing it in aufnahme
                                    // switches the UI into its recording state.
                                    val neu = vm.aufnahmeStarten(context)
                                    aufnahme = neu
                                    // tryAwaitRelease suspends until the finger lifts or the press
                                    // is cancelled. The finally block runs in both cases, and also
                                    // if the coroutine is cancelled, so the UI state is always
                                    // reset and the recording is always passed to aufnahmeSenden.
                                    try {
                                    tryAwaitRelease()
                                    } finally {
                                    aufnahme = null
                                    vm.aufnahmeSenden(chatId, neu)
                                    }
                                }
                            })
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Filled.Mic,
                        contentDescription = "Sprachnachricht (gedr\u00fcckt halten)",
                        tint = Color.White,
                    )
                }
            }
        }
    }

    // Copied into a local val because a delegated var cannot be smart-cast to non-null for
    // Text(code).
    val code = sicherheitscode
    if (code != null) {
        AlertDialog(
            onDismissRequest = { sicherheitscode = null },
            confirmButton = {
                TextButton(onClick = { sicherheitscode = null }) { Text("OK") }
            },
            title = { Text("Sicherheitscode") },
            text = { Text(code) },
            shape = RoundedCornerShape(28.dp),
            containerColor = Flaeche,
        )
    }

    // Deletion happens only after this confirmation. The dialog closes before kontaktLoeschen is
    // called.
    if (loeschen) {
        AlertDialog(
            onDismissRequest = { loeschen = false },
            confirmButton = {
                TextButton(onClick = {
                    loeschen = false
                    vm.kontaktLoeschen(chatId)
                }) { Text("L\u00f6schen") }
            },
            dismissButton = {
                TextButton(onClick = { loeschen = false }) { Text("Abbrechen") }
            },
            title = { Text(profilName) },
            text = { Text("Kontakt wirklich l\u00f6schen?") },
            shape = RoundedCornerShape(28.dp),
            containerColor = Flaeche,
        )
    }
}

// ---- Names the decompiled Java calls (ContentLambda's router, ChatListItemContent) ----

fun ConversationContent(vm: KiriViewModel, chatId: Long, onSelect: (Any?) -> Any?, composer: Composer, changed: Int) =
    composer.show { contactDetails(vm, chatId) { onSelect.invoke(it) } }

/**
 * Passes the attachment viewer for the given screen to composer.show.
 */
fun AttachmentContent(vm: KiriViewModel, screen: AttachmentScreen, composer: Composer, changed: Int) =
    composer.show { mediaViewer(vm, screen) }

/**
 * Passes the share composer for the given screen to composer.show.
 */
fun ShareContent(vm: KiriViewModel, screen: ShareScreen, composer: Composer, changed: Int) =
    composer.show { ShareComposer(vm, screen) }

/**
 * This overload accepts a plain Function0 and a Composer. It forwards to the composable
 * messageBubble by wrapping oeffnen in a Kotlin lambda.
 */
fun messageBubble(nachricht: Nachricht, oeffnen: Function0, composer: Composer, changed: Int) =
    composer.show { messageBubble(nachricht) { oeffnen.invoke() } }
