/*
 * Draws the collection log as a fixed-size panel, with a category list on the left and, for the
 * selected category, a scrolling entry list on the right. With no selection, the right side shows
 * overall completion instead. Mouse handlers change the selection and scroll offset, which
 * rendering then reads. Right-clicking an entry only asks the server to flip its pin, so the star
 * changes when a new snapshot arrives.
 */
package dev.collectionlog.client;

import dev.collectionlog.CollectionCategory;
import dev.collectionlog.network.CollectionSnapshotPayload;
import dev.collectionlog.network.EntryDetailPayload;
import dev.collectionlog.network.SetPinnedPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class CollectionLogScreen extends Screen {

	private CollectionSnapshotPayload snapshot;
	private CollectionCategory selected;
	/**
	 * This is the first entry the user asked to see. It can point past the last page after a
	 * snapshot shrinks, which is why rendering clamps it again.
	 */
	private int scroll;

	CollectionLogScreen(CollectionSnapshotPayload snapshot) {
		super(Component.literal("Collection Log"));
		this.snapshot = snapshot;
	}

	void updateSnapshot(CollectionSnapshotPayload snapshot) {
		this.snapshot = snapshot;
	}

	void acceptDetails(EntryDetailPayload payload) {
		// The screen renders from the snapshot; detail payloads are ignored.
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		extractTransparentBackground(graphics);
		// The panel is 780x440, centered and kept 12 pixels from the edges. For example, width
		// 1000 gives left 110. mouseClicked and mouseScrolled repeat this layout math, so all three
		// places must change together.
		int left = Math.max(12, width / 2 - 390);
		int top = Math.max(12, height / 2 - 220);
		int right = Math.min(width - 12, left + 780);
		int bottom = Math.min(height - 12, top + 440);
		graphics.fill(left, top, right, bottom, 0xF0181B21);
		graphics.outline(left, top, right - left, bottom - top, 0xFF555B66);
		graphics.text(font, title, left + 14, top + 14, 0xFFFFFFFF, true);
		int y = top + 44;
		// Rows are 27 pixels apart, starting at top + 44. mouseClicked maps clicks with the same
		// spacing from top + 39, the top of each row's backdrop.
		for (CollectionSnapshotPayload.CategorySnapshot category : snapshot.categories()) {
			int color = category.category() == selected ? 0xFFFFB454 : 0xFFE5E7EB;
			graphics.fill(
				left + 10,
				y - 5,
				left + 210,
				y + 17,
				category.category() == selected ? 0xFF343942 : 0xFF242831
			);
			graphics.text(font, label(category.category()) + "  " + category.collectedCount() + "/" + category.totalCount(),
				left + 18, y, color, false);
			y += 27;
		}

		int contentLeft = left + 230;
		graphics.text(font, selected == null ? "Overview" : label(selected), contentLeft, top + 18, 0xFFFFFFFF, true);
		if (selected == null) {
			long done = snapshot.categories().stream().mapToLong(CollectionSnapshotPayload.CategorySnapshot::collectedCount).sum();
			long total = snapshot.categories().stream().mapToLong(CollectionSnapshotPayload.CategorySnapshot::totalCount).sum();
			// With no entries at all, the overview shows 0.0% instead of dividing by zero. For
			// example, 30 of 120 gives 25.0%.
			double percent = total == 0 ? 0.0D : 100.0D * done / total;
			graphics.text(font, String.format("Overall completion: %.1f%%", percent), contentLeft, top + 52, 0xFF69D7B0, false);
			graphics.text(font, "Choose a category to browse its collection.", contentLeft, top + 76, 0xFFB8BEC9, false);
			return;
		}

		List<CollectionSnapshotPayload.EntrySnapshot> entries = category().entries();
		int rowY = top + 48;
		// Rows are 22 pixels tall and the last 18 pixels hold the hint line. For a full 440-pixel
		// panel, (440 - 48 - 18) / 22 = 17 rows are visible, and at least one row is always shown.
		int visible = Math.max(1, (bottom - rowY - 18) / 22);
		// This clamps scroll to the start of the last full page. For 40 entries and 17 rows, start
		// is at most 23.
		int start = Math.min(scroll, Math.max(0, entries.size() - visible));
		for (int index = start; index < Math.min(entries.size(), start + visible); index++) {
			CollectionSnapshotPayload.EntrySnapshot entry = entries.get(index);
			int row = index - start;
			int color = entry.collected() ? 0xFF69D7B0 : 0xFFFFB454;
			String marker = entry.pinned() ? "★ " : (entry.collected() ? "✓ " : "○ ");
			String name = entry.id().map(Object::toString).orElse("Undiscovered");
			graphics.fill(contentLeft - 6, rowY + row * 22 - 4, right - 14, rowY + row * 22 + 15, (row & 1) == 0 ? 0xFF20242C : 0xFF252A33);
			graphics.text(font, marker + name, contentLeft, rowY + row * 22, color, false);
		}
		graphics.text(font, "Scroll to browse • Right-click an entry to pin", contentLeft, bottom - 18, 0xFF818895, false);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
		int left = Math.max(12, width / 2 - 390);
		int top = Math.max(12, height / 2 - 220);
		// Any mouse button in the category column selects a category. The index is the 27-pixel
		// slot under the cursor, counted from top + 39.
		if (event.x() >= left + 10 && event.x() < left + 210 && event.y() >= top + 39) {
			int index = (int) ((event.y() - (top + 39)) / 27.0D);
			if (index >= 0 && index < snapshot.categories().size()) {
				selected = snapshot.categories().get(index).category();
				scroll = 0;
				return true;
			}
		}
		if (selected != null && event.button() == 1 && event.x() >= left + 224) {
			// Right-click toggles the pin of the entry under the cursor.
			int bottom = Math.min(height - 12, top + 440);
			int visible = Math.max(1, (bottom - (top + 48) - 18) / 22);
			// Rows are measured from top + 44, four pixels above the first text line, which
			// matches each row's backdrop.
			int row = (int) ((event.y() - (top + 44)) / 22.0D);
			List<CollectionSnapshotPayload.EntrySnapshot> entries = category().entries();
			// The same clamp that rendering uses turns the on-screen row into an entry index.
			int index = Math.min(scroll, Math.max(0, entries.size() - visible)) + row;
			if (row >= 0 && row < visible && index >= 0 && index < entries.size()) {
				CollectionSnapshotPayload.EntrySnapshot entry = entries.get(index);
				// Undiscovered entries have no id and cannot be pinned, but the click is still
				// consumed.
				entry.id().ifPresent(id -> ClientNetwork.send(new SetPinnedPayload(selected, id, !entry.pinned())));
				return true;
			}
		}
		return super.mouseClicked(event, doubled);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
		if (selected == null) {
			return false;
		}
		// Scroll stops at the start of the last page, as rendering clamps it. Each wheel notch
		// moves three rows.
		int top = Math.max(12, height / 2 - 220);
		int bottom = Math.min(height - 12, top + 440);
		int visible = Math.max(1, (bottom - (top + 48) - 18) / 22);
		int max = Math.max(0, category().entries().size() - visible);
		// A positive vertical amount lowers scroll. For example, scroll 5 with one positive notch
		// gives 2, and the result is held between 0 and max.
		scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(vertical) * 3));
		return true;
	}

	private CollectionSnapshotPayload.CategorySnapshot category() {
		// This throws NoSuchElementException if the selected category is missing from the current
		// snapshot.
		return snapshot.categories().stream().filter(value -> value.category() == selected).findFirst().orElseThrow();
	}

	static int categoryColor(CollectionCategory category) {
		// One accent a category, for the milestone toast's stripe and progress bar.
		return switch (category) {
			case OWNED -> 0xFF69D7B0;
			case CRAFTED -> 0xFFFFB454;
			case MINED -> 0xFFB8BEC9;
			case MET -> 0xFF7CC4FA;
			case KILLED -> 0xFFF87171;
			case BOSSES -> 0xFFC084FC;
			case TRADES -> 0xFF4ADE80;
		};
	}

	private static String label(CollectionCategory category) {
		String words = category.name().toLowerCase().replace('_', ' ');
		return Character.toUpperCase(words.charAt(0)) + words.substring(1);
	}
}
