/*
 * Renders one entry of a lazy list for the index the list passes in, and chooses one of three
 * layouts by kind: a message bubble, a chat row with a preview line and an unread badge, or a
 * contact row with a checkbox. Each branch reads its entry from items at that index and casts
 * captured to the object its click handler needs. It then emits a Compose node tree in which each
 * startReplaceGroup is closed by end(false) and each startReusableNode by end(true). Click lambdas
 * are kept in the composer's remembered slots and rebuilt only when the captured object or the
 * entry changes, so recompositions reuse them.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.layout.LazyLayoutAnimateItemElement;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import uniffi.kiri_ffi.Anhang;
import uniffi.kiri_ffi.DateiArt;
import uniffi.kiri_ffi.KontaktInfo;
import uniffi.kiri_ffi.Nachricht;

/**
 * A four-argument function object taking item scope, index, composer and changed flags, which the
 * lazy list calls once per visible index. The constructor fixes which layout it draws and which
 * list and captured object it reads.
 */
public final class ChatListItemContent extends Lambda<Object> implements Function4<Object, Object, Object, Object, Object> {
    public final int kind; // 0 = message bubbles, 1 = chat rows, otherwise selection list
    /**
     * Read with the index argument, so the index must be below items.size(), otherwise get throws
     * IndexOutOfBoundsException.
     */
    public final List items; // Nachricht or ChatItem entries
    /**
     * Cast per kind: KiriViewModel for kinds 0 and 1, SelectedIds otherwise. A mismatched object
     * fails with ClassCastException only when the item is actually drawn.
     */
    public final Object captured; // view model or selected ids

    public ChatListItemContent(List items, Object captured, int kind) {
        // Arity 4 matches Function4, so the Kotlin runtime treats this object as a four-parameter
        // lambda.
        super(4);
        this.kind = kind;
        this.items = items;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object itemScopeArg, Object indexArg, Object composerArg, Object changedArg) {
        // All three branches share the same skip check and return Unit.INSTANCE; only the drawn
        // content differs.
        switch (this.kind) {
            case 0: // message bubbles :: items: List<Nachricht>, captured: ChatViewModel
            {
                LazyItemScope itemScope = (LazyItemScope) itemScopeArg;
                int index = ((Number) indexArg).intValue();

                Composer composer = (Composer) composerArg;
                int masked = ((Number) changedArg).intValue();

                // If the caller sent no state for itemScope (bits 6 clear), ask the composer: 4 means
                // changed, 2 means unchanged.
                int flag = (masked & 6) == 0
                        ? masked | (composer.changed(itemScope) ? 4 : 2)
                        : masked;
                // The index argument is handled the same way in bits 48: the composer compares the
                // int and sets 32 when it changed and 16 when it did not.
                if ((masked & 48) == 0) {
                    flag |= composer.changedInt(index) ? 32 : 16;
                }

                // Bits 1 and 128 are kept alongside the two unchanged markers, and the item is
                // skipped only when the result is exactly 146 (2+16+128) and the composer allows
                // skipping. For example, masked=128 with both arguments unchanged gives
                // 128|2|16=146 and skips, while masked=0 gives 18 and the body runs.
                int bool = flag & 147;
                if (bool == 146 && composer.getSkipping()) {
                    // SKIP
                    composer.skipToGroupEnd();
                } else {
                    // The entry and view model are read only on the drawing path, so a skipped
                    // item never touches items or captured.
                    final Nachricht msg = (Nachricht) this.items.get(index);
                    final KiriViewModel vm = (KiriViewModel) this.captured;

                    // Start new group
                    composer.startReplaceGroup(868040861);

                    // Three springs feed the item animation element in its constructor order:
                    // appear, placement, disappear. Only the placement spring gets a visibility
                    // threshold, packed from (1, 1).
                    MotionSpec fadeInSpec = MotionSpec.spring(0.0f, 400.0f, null, 5);
                    Map thresholds = VisibilityThresholds.THRESHOLDS;
                    MotionSpec placementSpec = MotionSpec.spring(
                            0.0f, 400.0f,
                            new PackedOffset(IntPacking.pack(1, 1)), 1);
                    MotionSpec fadeOutSpec = MotionSpec.spring(0.0f, 400.0f, null, 5);

                    // getClass() on a null itemScope throws NullPointerException before any node
                    // is emitted.
                    itemScope.getClass();
                    // Wrapping the bubble in this element lets the lazy list animate the item as
                    // it appears, moves or disappears.
                    LazyLayoutAnimateItemElement animItemModifierElm = new LazyLayoutAnimateItemElement(fadeInSpec, placementSpec, fadeOutSpec);

                    // A box aligned top-start hosts the bubble as its only child.
                    LayoutPolicy boxPolicy = Boxes.boxPolicy(
                            Alignments.TOP_START,
                            false
                    );

                    // The key hash and locals are read before the node starts, so they describe
                    // this item's position in the composition.
                    int keyHash = composer.compoundKeyHash;
                    LocalsMap locals = composer.currentLocals();
                    Modifier materialized = Modifiers.materialize(composer, animItemModifierElm);
                    UiNode.COMPANION.getClass();
                    NodeFactory factory = NodeSetters.CONSTRUCTOR;

                    // Opens the box node, which stays open until the end(true) after the bubble;
                    // the replace group stays open until the end(false) after that.
                    composer.startReusableNode();
                    // On first composition a new node is built with the factory. On recomposition
                    // the existing node in this slot is reused, and only the setters below update
                    // it.
                    if (composer.inserting) {
                        composer.createNode(factory);
                    } else {
                        composer.useNode();
                    }
                    Updaters.set(composer, NodeSetters.SET_POLICY, boxPolicy);
                    Updaters.set(composer, NodeSetters.SET_LOCALS, locals);

                    NodeSetter setKeyHash = NodeSetters.SET_KEY_HASH;
                    // The key hash is applied again only when the node is new or the remembered
                    // hash differs, which avoids a write on every recomposition.
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), keyHash)) {
                        KeyHashes.apply(keyHash, composer, keyHash, setKeyHash);
                    }

                    Updaters.set(composer, NodeSetters.SET_MODIFIER, materialized);
                    // The non-short-circuit | runs both checks, so each argument's changed state
                    // is recorded in the composer even when the first already differs.
                    boolean changed = (composer.changedInstance(vm)) | (composer.changedInstance(msg));
                    Object onClick = composer.rememberedValue();
                    // Composer.EMPTY marks a slot never written, as on first composition. The
                    // handler is built then, or when the view model or message instance changed;
                    // otherwise the remembered one is reused.
                    if (changed || onClick == Composer.EMPTY) {
                        // ItemClick gets tag 0 here with the message, and tag 1 in the chat-row
                        // branch with a ChatItem.
                        onClick = new ItemClick(vm, msg, 0);
                        composer.updateRememberedValue(onClick);
                    }

                    ChatScreens.messageBubble(msg, (Function0) onClick, composer, 0);
                    // end(true) closes the box node and end(false) closes the replace group opened
                    // above. Swapping them would unbalance the composer's group stack.
                    composer.end(true);
                    composer.end(false);
                }
                return Unit.INSTANCE;
            }
            case 1: // chat rows :: items: List<ChatItem>, captured: ChatViewModel
            {
                LazyItemScope itemScope = (LazyItemScope) itemScopeArg;
                int index = ((Number) indexArg).intValue();

                Composer composer = (Composer) composerArg;
                int masked = ((Number) changedArg).intValue();

                // This is the same skip check as the bubble branch: scope and index change flags
                // are merged in, and the body runs unless the result is 146 while skipping is
                // allowed.
                int flag = (masked & 6) == 0
                        ? masked | (composer.changed(itemScope) ? 4 : 2)
                        : masked;
                if ((masked & 48) == 0) {
                    flag |= composer.changedInt(index) ? 32 : 16;
                }

                int bool = flag & 147;
                if (bool == 146 && composer.getSkipping()) {
                    // SKIP
                    composer.skipToGroupEnd();
                } else {
                    // Unlike the bubble branch, this reads a ChatItem, whose contact, last
                    // message, new-snap flag and unread count drive every part of the row.
                    ChatItem item = (ChatItem) this.items.get(index);
                    final KiriViewModel vm = (KiriViewModel) this.captured;

                    // Start new group
                    composer.startReplaceGroup(1504901387);

                    KontaktInfo kontakt = item.contact;
                    Nachricht letzte = item.lastMessage;
                    boolean snap = item.newSnap;
                    int unreadCount = item.unreadCount;

                    ValuePair previewTx; // preview text and its color
                    // The order of checks decides the preview. A new snap wins over any last
                    // message, a missing message gives the greeting, and only then is the
                    // attachment inspected. For example, a received voice attachment gives "🎤
                    // Sprachnachricht", and the same with getVonMir() true gives "Du: 🎤
                    // Sprachnachricht".
                    if (snap) {
                        previewTx = new ValuePair("Neuer Snap · tippen zum Ansehen", new ColorValue(Palette.ACCENT));
                    } else if (letzte == null) {
                        previewTx = new ValuePair("Sag hallo 👋", new ColorValue(Palette.MUTED));
                    } else {
                        Anhang anhang = letzte.getAnhang();
                        // With no attachment, the message text is shown, prefixed with "Du: " when
                        // getVonMir() is true.
                        if (anhang == null) {
                            String prefix = letzte.getVonMir() ? "Du: " : "";
                            previewTx = new ValuePair(prefix + letzte.getText(), new ColorValue(Palette.MUTED));
                        } else {
                            // getEinmal() is tested before the attachment type, so a one-time
                            // video still shows as a snap label, and in the SENT color when
                            // getVonMir() is true.
                            if (letzte.getEinmal() && letzte.getVonMir()) {
                                previewTx = new ValuePair("Snap gesendet", new ColorValue(Palette.SENT));
                            } else if (letzte.getEinmal()) {
                                previewTx = new ValuePair("Snap geöffnet", new ColorValue(Palette.MUTED));
                            } else if (anhang.getArt() == DateiArt.SPRACHE) {
                                String prefix = letzte.getVonMir() ? "Du: " : "";
                                previewTx = new ValuePair(prefix + "🎤 Sprachnachricht", new ColorValue(Palette.MUTED));
                            } else if (anhang.getArt() == DateiArt.VIDEO) {
                                String prefix = letzte.getVonMir() ? "Du: " : "";
                                previewTx = new ValuePair(prefix + "🎬 Video", new ColorValue(Palette.MUTED));
                            } else {
                                // Any attachment type other than SPRACHE and VIDEO falls through
                                // to the photo label.
                                String prefix = letzte.getVonMir() ? "Du: " : "";
                                previewTx = new ValuePair(prefix + "📷 Foto", new ColorValue(Palette.MUTED));
                            }
                        }
                    }
                    // The pair is unpacked once, and the color's long value goes straight to the
                    // preview text.
                    String previewText = (String) previewTx.first;
                    long previewColor = ((ColorValue) previewTx.second).value;

                    // Start ChatRow: rounded, tinted and bordered card
                    Modifier card = Modifiers.clip(Modifiers.FILL_MAX_WIDTH, Shapes.rounded(20.0f));
                    // The card is clipped to a rounded shape of radius 20, then gets a background
                    // of the base color at 0.055 alpha. A 1-wide border at 0.1 alpha uses the same
                    // radius, so fill and outline line up.
                    long base = ColorValue.BASE;
                    card = androidx.compose.foundation.a.background(card, ColorValue.withAlpha(base, 0.055f), Shapes.RECTANGLE);
                    long borderColor = ColorValue.withAlpha(base, 0.1f);
                    RoundedShape borderShape = Shapes.rounded(20.0f);
                    card = card.then(new BorderModifierNodeElement(1.0f, new SolidBrush(borderColor), borderShape));

                    // Same remember pattern as the bubble branch, keyed on the view model and the
                    // ChatItem instance.
                    boolean changed = (composer.changedInstance(vm)) | (composer.changedInstance(item));
                    Object onClick = composer.rememberedValue();
                    if (changed || onClick == Composer.EMPTY) {
                        onClick = new ItemClick(vm, item, 1);
                        composer.updateRememberedValue(onClick);
                    }

                    // Clickable is applied before padding, so taps register anywhere on the card,
                    // including its 12 padding.
                    Modifier rowModifier = Modifiers.padding(
                            androidx.compose.foundation.a.clickable(card, false, null, (Function0) onClick, 7), 12.0f);
                    VerticalAlign centerVertically = Alignments.CENTER_VERTICALLY;
                    HorizontalArrangement rowStart = Arrangements.ROW_START;
                    // Row children are laid out left to right and centered vertically: avatar,
                    // spacer, text column, then the optional badge.
                    RowPolicy rowPolicy = Rows.rowPolicy(rowStart, centerVertically, composer, 48);
                    int rowHash = composer.compoundKeyHash;
                    LocalsMap rowLocals = composer.currentLocals();
                    Modifier rowMaterialized = Modifiers.materialize(composer, rowModifier);
                    UiNode.COMPANION.getClass();
                    NodeFactory factory = NodeSetters.CONSTRUCTOR;
                    // Outer row node; it stays open until the end(true) near the end of this
                    // branch, after the badge.
                    composer.startReusableNode();
                    if (composer.inserting) composer.createNode(factory);
                    else composer.useNode();
                    NodeSetter setPolicy = NodeSetters.SET_POLICY;
                    Updaters.set(composer, setPolicy, rowPolicy);
                    NodeSetter setLocals = NodeSetters.SET_LOCALS;
                    Updaters.set(composer, setLocals, rowLocals);
                    NodeSetter setKeyHash = NodeSetters.SET_KEY_HASH;
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), rowHash)) KeyHashes.apply(rowHash, composer, rowHash, setKeyHash);
                    NodeSetter setModifier = NodeSetters.SET_MODIFIER;
                    Updaters.set(composer, setModifier, rowMaterialized);
                    // avatar
                    AppScreens.Avatar(kontakt.getName(), 48, snap, composer, 48, 0);
                    // The avatar before this spacer is size 48 and receives the snap flag.
                    Layouts.spacer(composer, Modifiers.width(Modifier.Companion, 14.0f));

                    // Start Chat Contact Data: name above preview
                    Modifier columnModifier = Weights.fill();
                    // The column takes the remaining row width through the fill weight, which
                    // keeps the badge at the row's end.
                    ColumnPolicy columnPolicy = Columns.columnPolicy(Arrangements.COLUMN_TOP, Alignments.START, composer, 0);
                    int columnHash = composer.compoundKeyHash;
                    LocalsMap columnLocals = composer.currentLocals();
                    Modifier columnMaterialized = Modifiers.materialize(composer, columnModifier);
                    // Column node, closed by the second end(true) after the preview text.
                    composer.startReusableNode();
                    if (composer.inserting) composer.createNode(factory);
                    else composer.useNode();
                    Updaters.set(composer, setPolicy, columnPolicy);
                    Updaters.set(composer, setLocals, columnLocals);
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), columnHash)) KeyHashes.apply(columnHash, composer, columnHash, setKeyHash);
                    Updaters.set(composer, setModifier, columnMaterialized);
                    String name = kontakt.getName();
                    // isBlank also treats whitespace-only names as blank, so a name of "  " is
                    // titled "Neuer Kontakt".
                    String title = StringsKt.isBlank(name) ? "Neuer Kontakt" : name;
                    long titleColor = Palette.TEXT;
                    FontWeight semiBold = FontWeight.Companion.getSemiBold();
                    Texts.text(title, null, titleColor, Layouts.sp(16), semiBold, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 200064, 0, 131026);

                    // Inner row for the optional snap dot, its spacer and the preview text; this
                    // node closes at the first end(true) after the preview.
                    RowPolicy previewRowPolicy = Rows.rowPolicy(rowStart, centerVertically, composer, 48);
                    int previewHash = composer.compoundKeyHash;
                    LocalsMap previewLocals = composer.currentLocals();
                    Modifier previewMaterialized = Modifiers.materialize(composer, Modifier.Companion);
                    composer.startReusableNode();
                    if (composer.inserting) composer.createNode(factory);
                    else composer.useNode();
                    Updaters.set(composer, setPolicy, previewRowPolicy);
                    Updaters.set(composer, setLocals, previewLocals);
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), previewHash)) KeyHashes.apply(previewHash, composer, previewHash, setKeyHash);
                    Updaters.set(composer, setModifier, previewMaterialized);

                    // dot marking a new snap
                    if (snap) {
                        // The dot and its spacer each sit in their own replace group. Without a
                        // snap, an empty group with a different key is opened, so the slot table
                        // stays balanced and tells the two shapes apart when snap toggles.
                        composer.startReplaceGroup(402216247);
                        Boxes.box(androidx.compose.foundation.a.background(Modifiers.clip(Modifiers.size(Modifier.Companion, 10.0f),
                                Shapes.rounded(2.0f)), Palette.ACCENT, Shapes.RECTANGLE), composer, 0);
                    } else {
                        composer.startReplaceGroup(-426315265);
                    }
                    // Closes whichever group was opened, with or without the dot.
                    composer.end(false);
                    if (snap) {
                        composer.startReplaceGroup(402220479);
                        // Extra Spacer
                        Layouts.spacer(composer, Modifiers.width(Modifier.Companion, 6.0f));
                    } else {
                        composer.startReplaceGroup(-426315265);
                    }
                    composer.end(false);

                    // The preview is semi-bold when there is a new snap or at least one unread
                    // message, and normal weight otherwise.
                    Texts.text(previewText, null, previewColor, Layouts.sp(13), !snap && unreadCount <= 0 ? FontWeight.Companion.getNormal() : semiBold,
                            null, 0L, null, 0L, 0, false, 1, 0, null, composer, 3072, 3072, 122834);

                    // The first end(true) closes the preview row, the second closes the column.
                    composer.end(true);
                    composer.end(true);

                    // unread badge
                    if (unreadCount > 0) {
                        // The badge shows only when unreadCount is above 0; for example, 3 unread
                        // gives a circle of size 22 with "3" centered. Zero or negative counts
                        // take the empty group instead.
                        composer.startReplaceGroup(551719042);
                        Modifier badgeModifier = androidx.compose.foundation.a.background(Modifiers.clip(Modifiers.size(Modifier.Companion,
                                22.0f), Shapes.CIRCLE), Palette.BADGE, Shapes.RECTANGLE);

                        LayoutPolicy badgePolicy = Boxes.boxPolicy(Alignments.CENTER, false);
                        int badgeHash = composer.compoundKeyHash;
                        LocalsMap badgeLocals = composer.currentLocals();
                        Modifier badgeMaterialized = Modifiers.materialize(composer, badgeModifier);
                        composer.startReusableNode();
                        if (composer.inserting) composer.createNode(factory);
                        else composer.useNode();
                        Updaters.set(composer, setPolicy, badgePolicy);
                        Updaters.set(composer, setLocals, badgeLocals);
                        if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), badgeHash)) KeyHashes.apply(badgeHash, composer, badgeHash, setKeyHash);
                        Updaters.set(composer, setModifier, badgeMaterialized);

                        Texts.text(
                                String.valueOf(unreadCount),
                                null,
                                Palette.ON_BADGE,
                                Layouts.sp(11),
                                FontWeight.Companion.getBold(),
                                null,
                                0L,
                                null,
                                0L,
                                0,
                                false,
                                0,
                                0,
                                null,
                                composer,
                                200064,
                                0,
                                131026);
                        // Closes the badge box node; the end(false) below closes either the badge
                        // group or the empty group.
                        composer.end(true);
                    } else {
                        composer.startReplaceGroup(-87146811);
                    }
                    composer.end(false);
                    // Closes the outer row node, then the item's replace group.
                    composer.end(true);
                    composer.end(false);
                }
                return Unit.INSTANCE;
            }
            default: // selection list :: items: List<ChatItem>, captured: SelectedIds
            {
                LazyItemScope itemScope = (LazyItemScope) itemScopeArg;
                int index = ((Number) indexArg).intValue();

                Composer composer = (Composer) composerArg;
                int masked = ((Number) changedArg).intValue();

                int flag = (masked & 6) == 0
                        ? masked | (composer.changed(itemScope) ? 4 : 2)
                        : masked;
                if ((masked & 48) == 0) {
                    flag |= composer.changedInt(index) ? 32 : 16;
                }

                int bool = flag & 147;
                if (bool == 146 && composer.getSkipping()) {
                    // SKIP
                    composer.skipToGroupEnd();
                } else {
                    // Same skip check as the other branches; here each entry is a ChatItem and
                    // captured is SelectedIds.
                    final ChatItem item = (ChatItem) this.items.get(index);
                    final SelectedIds vm = (SelectedIds) this.captured;

                    // Start new group
                    composer.startReplaceGroup(1329164290);

                    final KontaktInfo kontakt = item.contact;
                    // Selection is looked up by contact id in the shared SelectedIds, so entries
                    // whose contacts share an id show the same state.
                    final boolean selected = vm.contains(kontakt.getId());

                    FillElement fillWidth = Modifiers.FILL_MAX_WIDTH;

                    // The toggle is built with the current selected value, so it is rebuilt
                    // whenever that value or the item instance changes. The non-short-circuit |
                    // records both arguments' state.
                    boolean selectedChanged = composer.changedBoolean(selected);
                    boolean itemChanged = composer.changedInstance(item);
                    Object toggle = composer.rememberedValue();
                    if (selectedChanged | itemChanged || toggle == Composer.EMPTY) {
                        toggle = new SelectionToggle(selected, vm, item);
                        composer.updateRememberedValue(toggle);
                    }

                    // tap toggles selection
                    Modifier rowModifier = Modifiers.padding(
                            androidx.compose.foundation.a.clickable(fillWidth, false, null, (Function0) toggle, 7), 8.0f);
                    // Tapping anywhere on the full-width row calls the toggle, and the 8 padding
                    // lies inside the tappable area.
                    RowPolicy rowPolicy = Rows.rowPolicy(Arrangements.ROW_START, Alignments.CENTER_VERTICALLY, composer, 48);
                    int rowHash = composer.compoundKeyHash;
                    LocalsMap rowLocals = composer.currentLocals();
                    Modifier rowMaterialized = Modifiers.materialize(composer, rowModifier);
                    UiNode.COMPANION.getClass();
                    NodeFactory factory = NodeSetters.CONSTRUCTOR;
                    composer.startReusableNode();
                    if (composer.inserting) composer.createNode(factory);
                    else composer.useNode();
                    Updaters.set(composer, NodeSetters.SET_POLICY, rowPolicy);
                    Updaters.set(composer, NodeSetters.SET_LOCALS, rowLocals);
                    NodeSetter setKeyHash = NodeSetters.SET_KEY_HASH;
                    if (composer.inserting || !Intrinsics.areEqual(composer.rememberedValue(), rowHash)) KeyHashes.apply(rowHash, composer, rowHash, setKeyHash);
                    Updaters.set(composer, NodeSetters.SET_MODIFIER, rowMaterialized);
                    // Size 36 here, with false passed where the chat row passes the snap flag.
                    AppScreens.Avatar(kontakt.getName(), 36, false, composer, 48, 4);
                    Layouts.spacer(composer, Modifiers.width(Modifier.Companion, 10.0f));
                    String name = kontakt.getName();
                    String title = StringsKt.isBlank(name) ? "Neuer Kontakt" : name;
                    // The name takes the remaining width through the fill weight, which pushes the
                    // checkbox to the row's end.
                    Texts.text(title, Weights.fill(), 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131068);
                    // The checkbox shows the selected value read above.
                    Checkboxes.checkbox(selected, null, false, null, composer, 48);
                    // Closes the row node, then the item's replace group.
                    composer.end(true);
                    composer.end(false);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
