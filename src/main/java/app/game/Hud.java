/*
 * Runs a set of text menus on a libGDX scene2d Stage: each menu is a string in m_aMenus that
 * LevelEntry parses, and this class lays its entries out as Labels over a nine-patch panel, with a
 * cursor bar and a full-screen transparent actor that turns taps into row picks. The constructor
 * calls rebuildStage, which loads menu 0. setFontManager must run before the first update because
 * buildItems reads fonts and cap heights, and setSoundPlayer must run before any selection plays a
 * sound. Each frame, update polls keys, rebuilds the actors when itemsBuilt is false or else
 * reapplies the fade alpha, then advances cursor scrolling and fades. A pick from keys or taps
 * goes through onItemClick, which sets the choice flags and starts a fade-out; when the fade ends,
 * activateItem either sets finished or loads the menu that holds the target item id.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

public class Hud {

	private SpriteBatch oSB;
	private SoundPlayer oSoundPlayer;

	public boolean actionChosen;
	public boolean exitChosen;
	public boolean linkChosen;
	public boolean reportedLinkChosen;

	/**
	 * Ids of the current menu's entries in display order, zero-filled past the last entry; sized
	 * for at most 15 entries, like oLayouts, oLabels and labelYs.
	 */
	private int[] itemIds = new int[15];

	private FontManager fm;
	public Stage stage;

	private boolean itemsBuilt;

	public boolean finished;

	/**
	 * Animation phase: -1 idle, 2 fading in, 3 fading out; selectCurrent and selectLast act only
	 * when it is -1.
	 */
	private byte animState;

	public Image oBackgroundActor;

	private short nScreenWidth;
	private short nScreenHeight;
	private short nExtendLeft;
	private short nExtendBottom;
	private short nExtendRight;
	private short nExtendTop;

	private MenuNinePatch oPanelPatch;
	private MenuNinePatch cursorPatch;

	private float fExtendTop;
	private float fExtendRight;

	// Styles & fonts
	private Label.LabelStyle[] styles = new Label.LabelStyle[3];

	/**
	 * Row height per font index, taken from FontManager.updateCapHeight in setFontManager; index 0
	 * sets the row pitch for cursor travel and tap hit-testing.
	 */
	private float[] fFontHeights = new float[3];
	private GlyphLayout[] oLayouts = new GlyphLayout[15];

	private Label[] oLabels;

	private float fX;
	private float fY;

	private float[] labelYs = new float[15];

	public short nSelectedItem;

	private short topOffset;

	private boolean bCursorHidden;
	private float fadeIncrement;
	private float fFadeStep = 0.0425F;

	public int nSelectedIndex;

	private float fHorizOffsetStart;
	private float fHorizOffset;
	private float fScrollSpeed = 0.0066F;

	/**
	 * Menu definitions indexed by menu number. Each entry after the slash begins with a
	 * three-digit id and a colon, which findItemIndex and the replace methods search for;
	 * replaceItemText keeps the five characters after the colon and overwrites the rest up to the
	 * next comma.
	 */
	public String[] m_aMenus = {"Y,1,5,C,C,2,70,67/001:>020.{font1}Play Game!,002:>010.Options,003:>060.Gamepad Config,005:>070.Help,007:X002.Quit",
			"Y,1,5,C,C,2,99,67/010:P010.{font1}Music: ON,011:P011.Sound Effects: ON,012:P012.Difficulty: Easy,014:P014.Screen Joystick: ON,016:>001.         [Return]",
			"Y,4,6,C,C,2,99,74/020:P020.{font1}Mushroom Cafe,021:P021.Next Level,022:P022.Prev Level,023:P020.Play Game!,024:P026.,025:>001.        [Return]",
			"Y,5,7,C,C,2,99,100/040:P040.{font1}Executive Producer &,041:P040.Programmer,042:P040.    Alex Morgan,043:P040.Graphics,044:P040.    Pixel Harbor,045:P040.    Jamie Lee,046:>080.         [Return],047:P040. ,048:P040. ,049:>001.            ,050:P040.            ,051:>080.            ",
			"Y,5,5,C,C,2,99,67/060:P060.{font1}Gamepad Config,061:P060.         (Player 1),062:P060.   ,063:P060.Press ACTION btn 3X,065:P061.         [Return]",
			"Y,1,4,C,C,2,80,54/070:P070.{font1}Tutorial Level,071:>120.Game Overview,072:P022.,074:>001.       [Return]",
			"Y,1,4,C,C,2,90,54/100:>060.{font1}Config MOGA Btns,101:>110.View MOGA Defaults,102:P102.,103:>001.        [Return]",
			"Y,5,7,C,C,2,90,86/110:P110.{font1}A - Perform Action,111:P111.B - Cancel or Cycle,112:P112.X - Toggle Status Bar,113:P113.Y - Pause,114:P114.Start - Pause,115:>001.       [Return]",
			"Y,4,6,C,C,2,99,74/120:P120.There are 4 buttons,121:P121.ACTION- Do Action,122:P122.CANCEL- Cycle next,123:P123.AUX- Hide Overlay,124:P124.PAUSE- Pause Game,126:>070.       [Return]"};

	private float fSpacingScale;

	// Scroll state
	public int nScrollOffset;        // vertical offset for smooth scroll
	private int nItemRowHeight;
	public int nCursorIdx;                   // current cursor index
	private int nMaxCursor;                   // maximum index in current menu
	private long tRecent;
	public int nOption;                       // target id of the chosen option

	public int nLastCursorIndex;             // from nCursorIdx
	private short nStartingIndex;
	private boolean bKeepCursorOnBack;
	public boolean bClickedL;
	public boolean bClickedM;
	public boolean bClickedT;

	private int nCurrentMenuIdx;               // index for m_aMenus / layout
	public int optionCode;
	private boolean bTouchMode;

	private TextureAtlas atlas;
	private Image menuPanel;
	private Image cursorBar;
	public Image offerImage;

	private float labelBottom;

	private boolean hidden = false;

	private boolean fadeSpeedTuned = false;
	private int visibleCount;
	private float cursorHeight;

	private Logger debug = new Logger();
	public int selectSoundCount = 0;
	private long elapsedMs;
	private long fadeStartTime = 0L;

	private float baseY;
	private boolean hires;
	private int viewX;
	private int viewY;
	private int menuWidth;
	private int viewHeight;

	private float hotX;
	private float hotTop;
	private float hotLeft;
	private float hotY1;
	private float hotY2;
	private float hotRightWidth;
	private float hotRightHeight;

	/**
	 * Panel bounds from the last buildItems, in stage coordinates; the background click listener
	 * accepts a row pick only inside them.
	 */
	private short oX;
	private short oY;
	private short oRight;
	private short oTop;

	private long lastClickTime;
	private long lastKeySelectTime;

	private int paddingX;
	private int paddingY;
	private int leftMargin;
	private int itemSpacing;
	private int labelExtraWidth;
	private int paddingX2;
	private int verticalSpacing;
	private int scrollStep;
	private int cursorImageY;
	private int cursorOffsetX;
	private int cursorLeftShift;
	private int cursorWidthInset;

	private String m_aMenu;
	private short menuColorRed;
	private short menuColorGreen;
	private short menuColorBlue;

	private float cursorRed;
	private float cursorGreen;
	private float cursorBlue;
	private float textRed;
	private float textGreen;
	private float textBlue;

	private long offerShownTime;
	private long timeLastCalled;
	public boolean SI;
	public boolean pendingBack;
	public int styleIndex;
	/**
	 * Counter shared by most loops here, so a loop over it must not call another method that also
	 * uses it.
	 */
	private int loopIndex;
	private int cursorLimit;
	private int defaultFont;
	private boolean cursorLocked;
	private boolean activationPending;

	public boolean fadedOut;
	private short relY;
	private short computedIndex;

	public LevelEntry oLevel;

	/**
	 * Derives every spacing from the view size, stored as viewX, viewY, menuWidth and viewHeight.
	 * Example at 1280 by 720, not hires: fScrollSpeed 0.0066×1.25 = 0.00825, paddingX
	 * ceil(0.0933×1280) = 120, paddingY ceil(0.0867×720) = 63, leftMargin ceil(0.061×720) = 44,
	 * itemSpacing round(20.4) = 20, scrollStep ceil(5.94) = 6.
	 */
	public Hud(TextureAtlas graphicsAtlas, int extendLeft, int extendBottom, int extendRight, int extendTop, String ninePatchName, int ninePatchSize, String smallNinePatchName, int smallNinePatchSize, boolean hiresMode, int red, int green, int blue) {
		hires = hiresMode;
		viewX = extendLeft;
		viewY = extendBottom;
		menuWidth = extendRight;
		viewHeight = extendTop;
		cursorLimit = 0;
		nSelectedItem = -1;
		nOption = -1;
		lastKeySelectTime = 0L;
		nStartingIndex = 0;
		bCursorHidden = true;
		bClickedL = false;
		bClickedT = false;
		bClickedM = false;
		defaultFont = 1;
		nCurrentMenuIdx = 0;
		activationPending = false;
		bTouchMode = true;
		bKeepCursorOnBack = false;
		fSpacingScale = 1.0F;
		cursorRed = 1.0F;
		cursorGreen = 1.0F;
		cursorBlue = 0.7F;
		textRed = 1.0F;
		textGreen = 1.0F;
		textBlue = 1.0F;
		// Views narrower than 570 shrink the spacing-based metrics to 80%.
		if (extendRight < 570) {
			fSpacingScale = 0.8F;
		}
		fHorizOffsetStart = 0.061F;
		double gap;
		double scale;
		// hiresMode takes precedence over the tall-view branch; at this point fScrollSpeed still
		// holds 0.0066, so the three branches differ only in scale.
		if (hiresMode) {
			gap = 0.0066F;
			scale = 1.5;
		} else if (extendTop > 1080) {
			System.out.printf("HIRES %d\n", extendTop);
			gap = fScrollSpeed;
			scale = 2.2;
		} else {
			gap = 0.0066F;
			scale = 1.25;
		}
		fScrollSpeed = (float) (gap * scale);
		nSelectedIndex = 0;
		fHorizOffset = 0.0933F;
		if (extendRight < 720) {
			fHorizOffset = 0.03F;
			fHorizOffsetStart = 0.03F;
		}
		// fHorizOffset serves as a scratch ratio here: first for the horizontal padding, then for
		// the vertical.
		paddingX = (int) Math.ceil(fHorizOffset * menuWidth);
		fHorizOffset = 0.0867F;
		if (extendRight < 720) {
			fHorizOffset = 0.0333F;
		}
		paddingY = (int) Math.ceil(fHorizOffset * viewHeight);
		leftMargin = (int) Math.ceil(fHorizOffsetStart * viewHeight);
		itemSpacing = Math.round(viewHeight * 0.02833F * fSpacingScale);
		labelExtraWidth = Math.round(viewHeight * 0.0166F * fSpacingScale);
		paddingX2 = Math.round(viewHeight * 0.03333F * fSpacingScale);
		verticalSpacing = Math.round(viewHeight * 0.025F * fSpacingScale);
		scrollStep = (int) Math.ceil(fScrollSpeed * viewHeight);
		cursorImageY = (int) Math.ceil(viewHeight * 0.025F);
		cursorOffsetX = (int) Math.ceil(viewHeight * 0.02F);
		cursorLeftShift = (int) Math.ceil(viewHeight * 0.0085F);
		cursorWidthInset = paddingX2 * 3;
		String patchName;
		// Views under 720 wide use a white cursor, a narrower cursor inset and the small
		// nine-patch for the panel as well.
		if (extendRight < 720) {
			cursorRed = 1.0F;
			cursorGreen = 1.0F;
			cursorBlue = 1.0F;
			textRed = 1.0F;
			textGreen = 1.0F;
			textBlue = 1.0F;
			cursorWidthInset = paddingX2;
			patchName = smallNinePatchName;
			ninePatchSize = smallNinePatchSize;
		} else {
			patchName = ninePatchName;
		}
		menuColorRed = (short) red;
		menuColorGreen = (short) green;
		menuColorBlue = (short) blue;
		atlas = graphicsAtlas;
		oPanelPatch = new MenuNinePatch(atlas, patchName, ninePatchSize);
		oPanelPatch.setColor(new Color(menuColorRed / 255.0F, menuColorGreen / 255.0F, menuColorBlue / 255.0F, 0.9F));
		cursorPatch = new MenuNinePatch(atlas, smallNinePatchName, smallNinePatchSize);
		cursorPatch.setColor(new Color(cursorRed, cursorGreen, cursorBlue, 0.7F));
		m_aMenu = new String();
		timeLastCalled = System.currentTimeMillis();
		// Builds the stage and loads menu 0, since nSelectedIndex is 0 here.
		rebuildStage();
	}

	/**
	 * Records the pick at entry nIdx and decides what it does. Clicks within 150 ms of the last
	 * accepted one are ignored. On a menu without a cursor every entry acts as an action;
	 * otherwise entries not marked selectable clear the selection and stop. The kind flags are
	 * copied from the parsed level arrays, and non-action picks play a sound and begin the
	 * fade-out that ends in activateItem.
	 */
	public void onItemClick(int nIdx) {
		long t = System.currentTimeMillis();
		// Updated even for clicks the debounce below drops.
		tRecent = t;
		if (t < lastClickTime + 150L) {
			return;
		}
		nSelectedIndex = nIdx;
		lastClickTime = t;
		if (!oLevel.cursorEnabled) {
			debug.logLine("menu.vClick - not clickable.");
			exitChosen = false;
			actionChosen = true;
			linkChosen = false;
			reportedLinkChosen = false;
			nOption = oLevel.targets[nSelectedIndex];
			optionCode = oLevel.ids[nSelectedIndex];
		}

		if (oLevel.cursorEnabled) {
			if (!oLevel.selectable[nSelectedIndex]) {
				debug.logLine("menu.vClick - Option not clickable; exiting.");
				nSelectedIndex = -1;
				nSelectedItem = -1;
				return;
			}
			nOption = oLevel.targets[nSelectedIndex];
			optionCode = oLevel.ids[nSelectedIndex];
			reportedLinkChosen = oLevel.isReportedLink[nSelectedIndex];
			actionChosen = oLevel.isAction[nSelectedIndex];
			exitChosen = oLevel.isExit[nSelectedIndex];
			linkChosen = oLevel.isLink[nSelectedIndex];
		}

		// Action picks leave the menu shown and only raise actionChosen; the last entry counts as
		// the back item and gets the back sound.
		if (!this.actionChosen) {
			if (nIdx == oLevel.getEntryCount() - 1) {
				this.playBackSound();
			} else {
				this.playSelectSound();
			}
			fadedOut = false;
			this.startFadeOut();
		}
	}

	public void playSelectSound() {
		// Counts every select sound played.
		selectSoundCount++;

		oSoundPlayer.playSound((byte) 0);
	}

	/**
	 * Lays the parsed level out for the current screen size and copies its entry ids into itemIds.
	 * The array is zeroed first so ids from a longer previous menu cannot be matched by
	 * containsItem. In touch mode the cursor visibility is left as it was.
	 */
	public void initLayout() {
		oX = 0;
		oY = 0;
		oRight = 0;
		oTop = 0;
		nScreenWidth = (short) Gdx.graphics.getWidth();
		nScreenHeight = (short) Gdx.graphics.getHeight();
		oLevel.layout(nScreenWidth, nScreenHeight, defaultFont);
		cursorLimit = oLevel.cursorLimit;

		loopIndex = 0;
		while (loopIndex < 15) {
			itemIds[loopIndex] = 0;
			loopIndex++;
		}

		loopIndex = 0;
		while (loopIndex < oLevel.getEntryCount()) {
			itemIds[loopIndex] = oLevel.ids[loopIndex];
			loopIndex++;
		}
		if (!bTouchMode)
			setCursorHidden(!oLevel.cursorEnabled);
		// Both indexes start equal so no scroll is pending.
		nCursorIdx = nLastCursorIndex = oLevel.initialCursor;
	}

	/**
	 * One style per font index 0 to 2; the color is left null because each label's color is set
	 * through setColor in buildItems and fadeIn.
	 */
	public void createStyles() {
		styleIndex = 0;
		while (styleIndex < 3) {
			styles[styleIndex] = new Label.LabelStyle(fm.getFont(styleIndex), null);
			styleIndex++;
		}
	}

	public void hideItems() {
		oBackgroundActor.setVisible(false);
		loopIndex = 0;
		while (loopIndex < visibleCount) {
			this.oLabels[loopIndex].setVisible(false);
			loopIndex++;
		}
		this.cursorBar.setVisible(false);
		hidden = true;
	}

	/**
	 * Clears the stage and re-adds the actors for the current level: panel, offer image, one label
	 * per visible entry, the cursor bar if shown, and the background last so it is topmost and
	 * receives taps first. oLevel.height serves as the panel's horizontal extent and oLevel.width
	 * as its vertical one.
	 */
	public void buildItems() {
		oX = oLevel.drawX;
		oY = oLevel.drawY;
		oRight = (short) (oLevel.drawX + oLevel.height);
		oTop = (short) (oLevel.drawY + oLevel.width);

		menuPanel.setBounds(oX, oY + topOffset, oLevel.height, oLevel.width);
		menuPanel.invalidateHierarchy();
		stage.clear();
		stage.addActor(menuPanel);

		menuPanel.setVisible(false);
		stage.addActor(offerImage);

		fX = oLevel.drawX + paddingX;
		fY = oLevel.width - paddingY;

		// With a cursor limit inside the entry count, only entries 0 through the limit get labels;
		// a limit of 2 on a five-entry menu gives 3 labels.
		visibleCount = cursorLimit > 0 && cursorLimit < oLevel.entries.length ? cursorLimit + 1 : oLevel.entries.length;

		cursorHeight = (float) (fFontHeights[0] * 1.425);
		loopIndex = 0;
		while (loopIndex < visibleCount) {
			oLayouts[loopIndex] = new GlyphLayout();
			oLayouts[loopIndex].setText(fm.getFont(oLevel.fontIndexes[loopIndex]), oLevel.entries[loopIndex]);
			if (this.oLabels[loopIndex] != null) {
				oLabels[loopIndex].setText("   ");
				oLabels[loopIndex].setVisible(false);
				this.oLabels[loopIndex].remove();
				oLabels[loopIndex] = null;
			}
			this.oLabels[loopIndex] = new Label(oLevel.entries[loopIndex], styles[oLevel.fontIndexes[loopIndex]]);

			float fontHeight = fFontHeights[oLevel.fontIndexes[loopIndex]];
			// Rows run downward from the panel top: row i sits (itemSpacing + fontHeight) × i +
			// fontHeight below fY, using that entry's own font height.
			this.oLabels[loopIndex].setBounds(fX, oLevel.drawY + topOffset + fY - ((itemSpacing + fontHeight) * loopIndex + fontHeight), oLayouts[loopIndex].width + labelExtraWidth, fontHeight);

			labelYs[loopIndex] = this.oLabels[loopIndex].getY() - topOffset;
			this.oLabels[loopIndex].setColor(textRed, textGreen, textBlue, fadeAlpha + 0.2F);
			this.oLabels[loopIndex].invalidate();
			stage.addActor(this.oLabels[loopIndex]);

			loopIndex++;
		}

		// Labels left over from a longer previous menu are removed so they stop drawing.
		while (loopIndex < 15) {
			if (this.oLabels[loopIndex] != null) {
				oLabels[loopIndex].setText("   ");
				oLabels[loopIndex].setVisible(false);
				this.oLabels[loopIndex].remove();
				oLabels[loopIndex] = null;
			}
			loopIndex++;
		}
		menuPanel.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);
		menuPanel.setVisible(true);
		if (!bCursorHidden) {
			float fontHeight = fFontHeights[0];
			// The cursor uses the same row formula as label nCursorIdx, lowered by verticalSpacing
			// and shifted by nScrollOffset so it can glide between rows.
			this.cursorBar.setBounds(oLevel.drawX + leftMargin - cursorLeftShift, oLevel.drawY - verticalSpacing + topOffset + fY - ((itemSpacing + fontHeight) * nCursorIdx + fontHeight + nScrollOffset), oLevel.height - cursorWidthInset, cursorHeight);
			this.cursorBar.setColor(cursorRed, cursorGreen, cursorBlue, fadeAlpha + 0.2F);

			labelBottom = this.cursorBar.getY() - topOffset;
			this.cursorBar.invalidateHierarchy();
			stage.addActor(this.cursorBar);
		}
		// Later updates call fadeIn instead of rebuilding until something clears this flag.
		itemsBuilt = true;

		stage.addActor(oBackgroundActor);
	}

	/**
	 * Reapplies the current fadeAlpha to the panel, labels and cursor each frame and recomputes
	 * the cursor position, which makes the nScrollOffset glide visible.
	 */
	public void fadeIn() {
		fadeAlpha += fadeIncrement;
		menuPanel.setColor(1.0F, 1.0F, 1.0F, fadeAlpha);

		loopIndex = 0;
		while (loopIndex < visibleCount) {
			this.oLabels[loopIndex].setColor(textRed, textGreen, textBlue, fadeAlpha + 0.2F);
			loopIndex++;
		}

		if (!bCursorHidden) {
			this.cursorBar.setColor(cursorRed, cursorGreen, cursorBlue, fadeAlpha + 0.2F);
			float fontHeight = fFontHeights[0];
			this.cursorBar.setBounds(oLevel.drawX + leftMargin - cursorLeftShift, oLevel.drawY - verticalSpacing + topOffset + fY - ((itemSpacing + fontHeight) * nCursorIdx + fontHeight + nScrollOffset), oLevel.height - cursorWidthInset, cursorHeight);
		} else {
			this.cursorBar.setVisible(false);
		}
	}

	public void showItems() {
		oBackgroundActor.setVisible(true);
		loopIndex = 0;
		while (loopIndex < visibleCount) {
			this.oLabels[loopIndex].setVisible(true);
			loopIndex++;
		}
		if (!bCursorHidden)
			this.cursorBar.setVisible(true);
		else
			this.cursorBar.setVisible(false);
		hidden = false;
	}

	/**
	 * Returns to idle: animState -1, cursor at row 0, no scroll and no choice flags, except that
	 * exitChosen, nOption and optionCode keep their values.
	 */
	public void resetState() {
		itemsBuilt = false;
		fadedOut = false;
		animState = -1;
		finished = false;
		linkChosen = false;
		reportedLinkChosen = false;
		actionChosen = false;
		oX = 0;
		oY = 0;
		oRight = 0;
		oTop = 0;
		nCursorIdx = 0;
		nLastCursorIndex = 0;
		cursorLimit = 0;
		nScrollOffset = 0;
		cursorLocked = false;
		activationPending = false;
	}

	/**
	 * Runs when a fade-out ends. nOption holds the picked entry's target id, and findItemIndex
	 * turns it into the index of the menu string containing that id. An exit pick finishes, and a
	 * link to an id that no menu contains also finishes; any other link loads the menu that holds
	 * the id. In other cases nSelectedIndex is used as it stands. With nOption of zero or less
	 * nothing happens.
	 */
	public void activateItem() {
		activationPending = false;
		if (nOption > 0) {
			short index = findItemIndex((short) nOption);
			nStartingIndex = index;
			if (this.exitChosen) {
				finished = true;
				return;
			}
			if (this.reportedLinkChosen || this.linkChosen) {
				if (index == -1) {
					finished = true;
					return;
				}
				nSelectedIndex = index;
			}
			resetState();
			loadMenu((byte) nSelectedIndex);
		}
	}

	/**
	 * Keys 1 and 2 move the cursor up or down one row, but only when no glide is in progress, and
	 * set nScrollOffset to one row the other way so the bar starts where it was. Example: font
	 * height 20 and spacing 20 give a 40-pixel row; moving down sets -40, which updateAnimation
	 * raises by a scrollStep of 6 to zero in 7 frames. Keys 3 and 4 only set SI or pendingBack
	 * while the current menu contains item 20.
	 */
	public void moveCursor(int nKey) {
		nItemRowHeight = Math.round(fFontHeights[0] + itemSpacing);
		nMaxCursor = oLevel.getEntryCount() - 1;
		debug.logLine("nMaxCursorPosition: " + String.valueOf(nMaxCursor));
		// A positive cursor limit replaces the last entry index as the lowest reachable row.
		if (cursorLimit > 0 && nMaxCursor != cursorLimit) {
			nMaxCursor = cursorLimit;
			debug.logLine("nMaxCursorPosition Reset to: " + String.valueOf(nMaxCursor));
		}

		switch (nKey) {
			case 1:
				if (nScrollOffset != 0) {
					return;
				}
				if (nCursorIdx <= 0) return;

				nCursorIdx--;
				nScrollOffset = nItemRowHeight;

				break;
			case 2:
				if (nScrollOffset != 0) {
					return;
				}
				debug.logLine("nCursorIndex: " + String.valueOf(nCursorIdx));
				if (nCursorIdx >= nMaxCursor) {
					return;
				}
				nCursorIdx++;
				nScrollOffset = nItemRowHeight * -1;

				break;
			case 3:
				if (containsItem(20)) {
					SI = true;
				}
				break;
			case 4:
				if (containsItem(20)) {
					this.pendingBack = true;
				}
				break;
		}
	}

	public void updateAnimation() {
		// If scrolling active, update the offset
		if (nScrollOffset != 0) {
			if (nScrollOffset > 0) {
				nScrollOffset = nScrollOffset - scrollStep;
				if (nScrollOffset <= 0) {
					nScrollOffset = 0;
					// nLastCursorIndex catches up only once the glide reaches zero.
					nLastCursorIndex = nCursorIdx;
				}
			}
			if (nScrollOffset < 0) {
				nScrollOffset = nScrollOffset + scrollStep;
				if (nScrollOffset >= 0) {
					nScrollOffset = 0;
					nLastCursorIndex = nCursorIdx;
				}
			}
		}
		if (animState == 2) {
			if (fadeAlpha < 0.95F)
				fadeAlpha += fFadeStep;
			if (fadeAlpha >= 0.95F) {
				animState = -1;
				fadeAlpha = 0.95F;
				if (fadeSpeedTuned == false) {
					// scale the fade step by how long the first fade-in took
					elapsedMs = System.currentTimeMillis() - fadeStartTime;
					// Example: a first fade-in of 600 ms gives factor 2 and a step of 0.085;
					// anything over 1200 ms is capped at 4, a step of 0.17.
					float speedFactor = elapsedMs / 300.0F;
					fFadeStep = (speedFactor > 4.0F ? 4.0F : speedFactor) * 0.0425F;
					fadeSpeedTuned = true;
				}
			}
		} else if (animState == 3) {
			// From 0.95 at the base step of 0.0425, alpha drops below zero on the 23rd frame,
			// which triggers activateItem once.
			if (fadeAlpha > 0.0F) fadeAlpha -= fFadeStep;
			if (fadeAlpha < 0.0F) {
				fadeAlpha = 0.0F;
				fadedOut = true;
				animState = -1;
				activateItem();
			}
		}
	}

	/**
	 * Acts only while idle and at most once per 220 ms, so a held key or a pick during a fade is
	 * ignored.
	 */
	public void selectCurrent() {
		if (animState == -1)
			if (System.currentTimeMillis() > lastKeySelectTime + 220L) {
				onItemClick(nCursorIdx);
				lastKeySelectTime = System.currentTimeMillis();
			}
	}

	/**
	 * The last entry is the back item, so this behaves as a back press.
	 */
	public void selectLast() {
		if (animState == -1)
			if (System.currentTimeMillis() > lastKeySelectTime + 220L) {
				onItemClick(oLevel.getEntryCount() - 1);
				lastKeySelectTime = System.currentTimeMillis();
			}
	}

	/**
	 * Polls held keys each frame. Up and down have no time limit, but moveCursor ignores them
	 * while a glide runs, so holding a key steps one row per glide.
	 */
	public void handleInput() {
		if (Gdx.input.isKeyPressed(Input.Keys.DPAD_UP)) {
			setCursorHidden(false);
			moveCursor(1);
		}

		if (Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN)) {
			setCursorHidden(false);
			moveCursor(2);
		}
		if ((Gdx.input.isKeyPressed(Input.Keys.ENTER) || Gdx.input.isKeyPressed(Input.Keys.DPAD_CENTER)) && System.currentTimeMillis() > lastKeySelectTime + 350L) {
			setCursorHidden(false);
			selectCurrent();
			lastKeySelectTime = System.currentTimeMillis();
		}
		if (Gdx.input.isKeyPressed(Input.Keys.ESCAPE) && System.currentTimeMillis() > lastKeySelectTime + 350L) {
			setCursorHidden(false);
			selectLast();
			lastKeySelectTime = System.currentTimeMillis();
		}
		// BACK has no 350 ms gate here; the 220 ms check in selectLast limits it. The cursor stays
		// hidden after BACK only in touch mode with keep-on-back off.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			setCursorHidden(!bTouchMode || bKeepCursorOnBack ? false : true);
			selectLast();
		}
	}

	public void resetTimers() {
		lastClickTime = tRecent = System.currentTimeMillis();
	}

	/**
	 * Starts a fade-in from zero and forces buildItems on the next update; the start time is
	 * recorded only until the fade step has been tuned once.
	 */
	public void startFade() {
		fadeAlpha = 0.0F;
		itemsBuilt = false;
		animState = 2;
		if (!fadeSpeedTuned)
			fadeStartTime = System.currentTimeMillis();
	}

	public void setTouchMode(boolean touchMode) {
		bTouchMode = touchMode;
	}

	// true hides the selection cursor
	public void setCursorHidden(boolean bHide) {
		// Menus without a cursor always hide it. Any change forces a rebuild, because buildItems
		// only adds the cursor bar to the stage when it is shown.
		if (oLevel.cursorEnabled) {
			bCursorHidden = bHide;
			invalidateItems();
			if (!bCursorHidden) {
				cursorBar.setVisible(true);
				return;
			}
		} else {
			bCursorHidden = true;
		}
		cursorBar.setVisible(false);
	}

	/**
	 * Shows labels 0 through limit, hides the rest, then forces a rebuild, in which buildItems
	 * recomputes visibleCount as limit plus one. limit must be below 15, since oLabels[limit] is
	 * read.
	 */
	public void setCursorLimit(int limit) {
		if (cursorLimit != limit) {
			cursorLimit = limit;
			debug.logLine("SET CIL: " + String.valueOf(cursorLimit));
		} else {
			debug.logLine("CIL: " + String.valueOf(cursorLimit));
		}
		if (cursorLimit > 0) visibleCount = cursorLimit;
		loopIndex = 0;
		while (loopIndex <= cursorLimit) {
			if (oLabels[loopIndex] != null) {
				oLabels[loopIndex].setVisible(true);
			}
			loopIndex++;
		}
		loopIndex = cursorLimit + 1;
		while (loopIndex < 15) {
			if (oLabels[loopIndex] != null) {
				oLabels[loopIndex].setVisible(false);
			}
			loopIndex++;
		}
		itemsBuilt = false;
	}

	/**
	 * speed multiplies the base step of 0.0425; if the first fade-in has not yet completed, the
	 * automatic tuning in updateAnimation replaces this value when it does.
	 */
	public void setFadeSpeed(float speed) {
		fFadeStep = speed * 0.0425F;
	}

	/**
	 * Must run before the first update, since buildItems reads these styles and heights.
	 */
	public void setFontManager(FontManager fmm) {
		fm = fmm;
		createStyles();
		loopIndex = 0;
		while (loopIndex < 3) {
			fFontHeights[loopIndex] = fm.updateCapHeight(loopIndex);
			loopIndex++;
		}
	}

	/**
	 * idx must be a valid index into m_aMenus; the new level is built and starts fading in on the
	 * next update.
	 */
	public void loadMenu(byte idx) {
		nCurrentMenuIdx = idx;
		m_aMenu = m_aMenus[idx];
		oLevel = new LevelEntry(m_aMenu);
		initLayout();
		startFade();
	}

	public void setMenuText(int code, String text) {
		m_aMenus[code] = text;
		// reloadMenu reparses the menu currently shown, whichever index code replaced, and does
		// not restart the fade.
		reloadMenu();
	}

	public void setKeepCursorOnBack(boolean state) {
		bKeepCursorOnBack = state;
	}

	public void setOfferVisible(boolean state) {
		if (state) {
			// Hiding the background actor lets taps reach the offer image's own listener instead
			// of the row picker.
			hideItems();
			offerImage.setVisible(true);
			offerShownTime = System.currentTimeMillis();
		} else {
			offerImage.setVisible(false);
			showItems();
		}
	}

	public void setBaseY(float value) {
		baseY = value;
	}

	public void setSoundPlayer(SoundPlayer _oSoundPlayer) {
		oSoundPlayer = _oSoundPlayer;
	}

	public void setBatch(SpriteBatch oSB) {
		this.oSB = oSB;
	}

	public void startFadeOut() {
		// Only a fully faded-in menu can start fading out; fade-in stops at exactly 0.95, so a
		// pick made during fade-in is dropped.
		if (fadeAlpha >= 0.95F)
			animState = 3;
	}

	/**
	 * Current fade level, raised to 0.95 by fade-in and lowered below zero by fade-out; labels and
	 * cursor draw at this plus 0.2 so they appear before the panel does.
	 */
	private float fadeAlpha;

	/**
	 * Discards the old stage and actors, creates new ones for the stored view size, then resets
	 * state and loads menu nSelectedIndex.
	 */
	public void rebuildStage() {
		if (stage != null) {
			stage.getActors().removeIndex(0);
			stage.getActors().removeIndex(1);
			stage.dispose();
		}
		if (oBackgroundActor != null) {
			oBackgroundActor.clear();
			oBackgroundActor = null;
		}
		if (menuPanel != null) {
			menuPanel = null;
		}
		System.gc();
		nExtendLeft = (short) viewX;
		nExtendBottom = (short) viewY;
		nExtendRight = (short) menuWidth;
		nExtendTop = (short) viewHeight;
		fExtendTop = viewHeight / 512.0F;
		fExtendRight = menuWidth / 512.0F;
		// touch hot spots: top-left corner and the right-hand column
		hotX = menuWidth * 0.1875F;
		hotTop = viewHeight * 0.28125F;
		// At 1280 by 720 the scale factors are 2.5 and 1.40625, giving a right column from x 1083,
		// with T above y 577 and M between 494.4 and 577.
		hotRightWidth = Math.round(fExtendRight * 78.0F);
		hotRightHeight = Math.round(fExtendTop * 100.0F);
		hotLeft = menuWidth - (hotRightWidth + 2.0F);
		hotY1 = viewHeight - (hotRightHeight + 2.0F);
		hotY2 = viewHeight - (1.1F * hotRightHeight + hotRightHeight / 2.0F);
		if (menuWidth < 720) {
			cursorPatch = new MenuNinePatch(atlas);
		}
		menuPanel = new Image(oPanelPatch);
		cursorBar = new Image(cursorPatch);
		cursorBar.setVisible(false);
		oLabels = new Label[15];
		stage = new Stage(new ExtendViewport(menuWidth, viewHeight));
		TextureAtlas.AtlasRegion oScreenBlocker = atlas.findRegion("blank");

		oBackgroundActor = new Image(oScreenBlocker);

		// Fully transparent, so it serves only as the tap surface over the whole extended view.
		oBackgroundActor.setColor(0.0F, 0.0F, 0.0F, 0.0F);
		oBackgroundActor.setBounds(nExtendLeft, nExtendBottom, nExtendRight - nExtendLeft, nExtendTop - nExtendBottom);
		debug.logLine(String.valueOf(nExtendLeft) + "," + String.valueOf(nExtendBottom) + " extending ",
				String.valueOf(nExtendRight - nExtendLeft) + "," + String.valueOf(nExtendTop - nExtendBottom));
		oBackgroundActor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float ClickX, float y) {
				// x and y are local to the background actor, with y rising upward; this listener
				// only ever sets these flags to true.
				if (ClickX < hotX && y < hotTop) {
					bClickedL = true;
				}

				if (ClickX > hotLeft) {
					if (y > hotY1) {
						bClickedT = true;
					} else if (y > hotY2) {
						bClickedM = true;
					}
				}
				// relY measures downward from the top of the view.
				relY = (short) (viewHeight - y);
				debug.logLine("Clicked on x, y: " + String.valueOf(ClickX) + ", " + String.valueOf(relY));
				if (ClickX >= oX && ClickX <= oRight && y >= oY && y <= oTop) {
					// distance from the top of the list, then divided by the row height
					relY -= oY + (short) oLevel.padding + Math.round(paddingY * 0.75F);
					debug.logLine("Font Height[0]: " + String.valueOf(fFontHeights[0]));
					debug.logLine("nSpaceBetweenItems: " + String.valueOf(itemSpacing));
					debug.logLine("Adjusted nRelY: " + String.valueOf(relY));
					// The short cast truncates the float quotient toward zero, so a relY between
					// minus one row and zero still yields row 0. Example: view 720 high, tap at y
					// 500, oY 100, padding 10, paddingY 63 and a 40-pixel row: relY = 220 - (100 +
					// 10 + 47) = 63, which gives row 1.
					computedIndex = (short) (relY / (fFontHeights[0] + itemSpacing));
					debug.logLine("Computed Index: " + String.valueOf(computedIndex));
					if (computedIndex < 0)
						return;

					nSelectedItem = computedIndex;
					// Taps below the last row select the last entry.
					if (nSelectedItem > oLevel.getEntryCount() - 1)
						nSelectedItem = (short) (oLevel.getEntryCount() - 1);
					nSelectedIndex = (short) ((oLevel.getEntryCount() - 1) - nSelectedItem);
					debug.logLine("(" + String.valueOf(ClickX) + "," + String.valueOf(relY) + ") Raw index selected "
							+ String.valueOf(nSelectedItem));
					onItemClick(nSelectedItem);
					return;
				}
				debug.logLine("OUTSIDE RANGE (" + String.valueOf(ClickX) + "," + String.valueOf(y) + "  relY = "
						+ String.valueOf(relY));
			}
		});
		TextureRegion offer = atlas.findRegion("offer");

		offer.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		offerImage = new Image(offer);
		offerImage.setBounds(0.0F, 0.0F, menuWidth, viewHeight);
		offerImage.setVisible(false);
		resetState();
		offerImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Taps in the first second after the offer appears are consumed without closing
				// it.
				if (System.currentTimeMillis() > offerShownTime + 1000L) {
					setOfferVisible(false);
				}
				return true;
			}
		});

		loadMenu((byte) nSelectedIndex);
	}

	/**
	 * Loads the menu whose string holds item itemId, or sets finished when no menu does.
	 */
	public void jumpToItem(int itemId) {
		nStartingIndex = findItemIndex((short) itemId);
		resetState();

		if (nStartingIndex != -1) {
			nSelectedIndex = nStartingIndex;
			loadMenu((byte) nStartingIndex);
			return;
		}
		finished = true;
	}

	public void update() {
		// Input runs first so a key press can change cursor state before the actors are rebuilt or
		// refaded; the animation step runs last and may load a new menu through activateItem,
		// whose actors are built on the next call.
		handleInput();
		if (!itemsBuilt) {
			buildItems();
		} else {
			fadeIn();
		}
		updateAnimation();
	}

	public void invalidateItems() {
		itemsBuilt = false;
	}

	public void reloadMenu() {
		m_aMenu = m_aMenus[nCurrentMenuIdx];
		oLevel = new LevelEntry(m_aMenu);
		initLayout();
	}

	/**
	 * Searches only the current menu's ids, up to its entry count.
	 */
	public boolean containsItem(int id) {
		loopIndex = 0;
		while (loopIndex < oLevel.getEntryCount()) {
			if (itemIds[loopIndex] == id) return true;
			loopIndex++;
		}
		return false;
	}

	public int indexOfItem(int id) {
		loopIndex = 0;
		while (loopIndex < oLevel.getEntryCount()) {
			if (itemIds[loopIndex] == id) return loopIndex;
			loopIndex++;
		}
		return -1;
	}

	/**
	 * Returns the index of the first menu string containing the id, not the entry's position
	 * within that menu. Example: 21 becomes "021:", found in menu 2.
	 */
	public short findItemIndex(short itemId) {
		String key = String.valueOf(itemId);
		while (key.length() < 3) {
			key = "0" + key;
		}
		//WITHOUT THE ":" IT WILL RETURN THE WRONG INDEX DUE TO A STRING SUCH AS "100" CONTAINING "010"
		key += ":";
		for (int index = 0; index < m_aMenus.length; index++) {
			if (m_aMenus[index].indexOf(key) != -1) {
				return (short) index;
			}
		}
		// -1 if not found
		return -1;
	}

	/**
	 * Rewrites one entry's text in whichever menu string holds the id and, if that menu is loaded,
	 * in the parsed level too. Example: id 10 in menu 1 keeps "010:" and "P010.", replaces
	 * "{font1}Music: ON" with newText, and leaves ",011:..." onward unchanged.
	 */
	public void replaceItemText(int itemId, String newText) {
		String keyLocation = String.valueOf(itemId);
		while (keyLocation.length() < 3) {
			keyLocation = "0" + keyLocation;
		}
		keyLocation += ":";
		int xIndex = -1, moddedItemId = -1;
		for (int i = 0; i < m_aMenus.length; i++) {
			if (m_aMenus[i] != null) {
				moddedItemId = m_aMenus[i].indexOf(keyLocation);
				if (moddedItemId != -1) {
					xIndex = i;
					break;
				}
			}
		}

		if (xIndex == -1) {
			debug.logLine("MS - NOTFND " + String.valueOf(itemId));
			return;
		}
		if (moddedItemId == -1) {
			return;
		}
		String add = "";
		String substring = m_aMenus[xIndex].substring(0, moddedItemId);
		// Takes the five characters after the colon, such as "P010.", as the key and its dot.
		String substring2 = m_aMenus[xIndex].substring(moddedItemId + 4, moddedItemId + 9);
		int indexofColon = m_aMenus[xIndex].indexOf(",", moddedItemId);
		if (indexofColon != -1) {
			add = m_aMenus[xIndex].substring(indexofColon + 1, m_aMenus[xIndex].length());
			add = "," + add;
		}
		// Reconstruct
		String newMenu = substring + keyLocation + substring2 + newText + add;
		m_aMenus[xIndex] = newMenu;

		if (containsItem(itemId)) {
			oLevel.entries[indexOfItem(itemId)] = newText;
		}
	}

	/**
	 * Uses the same search as replaceItemText but writes _KEY and a dot in place of the old key,
	 * so the new key may differ in length; the loaded entry is then passed to parseEntry with
	 * _KEY. Example: id 24 with key "P026" and text "Go" yields "024:P026.Go".
	 */
	public void replaceItemTextWithKey(int itemId, String newText, String _KEY) {
		String keyLocation = String.valueOf(itemId);
		while (keyLocation.length() < 3) {
			keyLocation = "0" + keyLocation;
		}
		keyLocation += ":";
		int xIndex = -1, moddedItemId = -1;
		for (int i = 0; i < m_aMenus.length; i++) {
			if (m_aMenus[i] != null) {
				moddedItemId = m_aMenus[i].indexOf(keyLocation);
				if (moddedItemId != -1) {
					xIndex = i;
					break;
				}
			}
		}

		if (xIndex == -1) {
			return;
		}
		String add;
		String substring = m_aMenus[xIndex].substring(0, moddedItemId);
		int indexofColon = m_aMenus[xIndex].indexOf(",", moddedItemId);
		if (indexofColon == -1) {
			add = "";
		} else {
			// Unlike replaceItemText, the remainder is taken from the comma itself, which gives
			// the same result.
			add = m_aMenus[xIndex].substring(indexofColon, m_aMenus[xIndex].length());
		}
		// Reconstruct
		String newMenu = substring + keyLocation + _KEY + "." + newText + add;
		m_aMenus[xIndex] = newMenu;

		if (containsItem(itemId)) {
			int entryIndex = indexOfItem(itemId);
			oLevel.entries[entryIndex] = newText;
			oLevel.parseEntry(entryIndex, _KEY);
		}
	}

	public void playBackSound() {
		oSoundPlayer.playSound((byte) 1);
	}
}
