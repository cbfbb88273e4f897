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
	private SoundPlayer oMP;

	public boolean optionFlagC;
	public boolean optionFlagB;
	public boolean optionFlagD;
	public boolean optionFlagA;

	private int[] indexMap = new int[15];

	private FontManager fm;
	public Stage stage;

	private boolean animating;

	public boolean finished;

	private byte animState;

	public Image oBackgroundActor;

	private short nScreenWidth;
	private short nScreenHeight;
	private short nExtendLeft;
	private short nExtendBottom;
	private short nExtendRight;
	private short nExtendTop;

	private MenuNinePatch oMask;
	private MenuNinePatch bottomMask;

	private float fExtendTop;
	private float fExtendRight;

	// Styles & fonts
	private Label.LabelStyle[] styles = new Label.LabelStyle[3];

	private float[] fStyles = new float[3];
	private GlyphLayout[] oLayouts = new GlyphLayout[15];

	private Label[] oLabels;

	private float fX;
	private float fY;

	private float[] labelYs = new float[15];

	public short nSelectedItem;

	private short topOffset;

	private boolean bEveryPersonCountDownDone;
	private float fadeIncrement;
	private float fSwap = 0.0425F;

	public int nSelectedIndex;

	private float fHorizOffsetStart;
	private float fHorizOffset;
	private float fGapBetweenItems = 0.0066F;

	public String[] m_aMenus = {"Y,1,5,C,C,2,70,67/001:>020.{font1}Play Game!,002:>010.Options,003:>060.Gamepad Config,005:>070.Help,007:X002.Quit",
			"Y,1,5,C,C,2,99,67/010:P010.{font1}Music: ON,011:P011.Sound Effects: ON,012:P012.Difficulty: Easy,014:P014.Screen Joystick: ON,016:>001.         [Return]",
			"Y,4,6,C,C,2,99,74/020:P020.{font1}Mushroom Cafe,021:P021.Next Level,022:P022.Prev Level,023:P020.Play Game!,024:P026.,025:>001.        [Return]",
			"Y,5,7,C,C,2,99,100/040:P040.{font1}Executive Producer &,041:P040.Programmer,042:P040.    Alex Morgan,043:P040.Graphics,044:P040.    Pixel Harbor,045:P040.    Jamie Lee,046:>080.         [Return],047:P040. ,048:P040. ,049:>001.            ,050:P040.            ,051:>080.            ",
			"Y,5,5,C,C,2,99,67/060:P060.{font1}Gamepad Config,061:P060.         (Player 1),062:P060.   ,063:P060.Press ACTION btn 3X,065:P061.         [Return]",
			"Y,1,4,C,C,2,80,54/070:P070.{font1}Tutorial Level,071:>120.Game Overview,072:P022.,074:>001.       [Return]",
			"Y,1,4,C,C,2,90,54/100:>060.{font1}Config MOGA Btns,101:>110.View MOGA Defaults,102:P102.,103:>001.        [Return]",
			"Y,5,7,C,C,2,90,86/110:P110.{font1}A - Perform Action,111:P111.B - Cancel or Cycle,112:P112.X - Toggle Status Bar,113:P113.Y - Pause,114:P114.Start - Pause,115:>001.       [Return]",
			"Y,4,6,C,C,2,99,74/120:P120.There are 4 buttons,121:P121.ACTION- Do Action,122:P122.CANCEL- Cycle next,123:P123.AUX- Hide Overlay,124:P124.PAUSE- Pause Game,126:>070.       [Return]"};

	private float fDisplacement;

	// Scroll state
	public int nScrollOffset;        // vertical offset for smooth scroll
	private int nHorizConstant;
	public int nCursorIdx;                   // current cursor index
	private int nMaxCursor;                   // maximum index in current menu
	private long tRecent;
	public int nOption;                       // target id of the chosen option

	public int nLastCursorIndex;             // from nCursorIdx
	private short nStartingIndex;
	private boolean bBottomImageVisible;
	public boolean bClickedL;
	public boolean bClickedM;
	public boolean bClickedT;

	private int nCurrentMenuIdx;               // index for m_aMenus / layout
	public int optionCode;
	private boolean MOGA_Enable;

	private TextureAtlas atlas;
	private Image cursorImage;
	private Image bottomImage;
	public Image offerImage;

	private float labelBottom;

	private boolean hidden = false;

	private boolean resetCalled = false;
	private int visibleCount;
	private float bgHeight;

	private Logger debug = new Logger();
	public int cursorSteps = 0;
	private long elapsedMs;
	private long prevTime = 0L;

	private float baseY;
	private boolean hires;
	private int viewX;
	private int viewY;
	private int colFlags;
	private int viewHeight;

	private float hotX;
	private float hotTop;
	private float hotLeft;
	private float hotY1;
	private float hotY2;
	private float hotRightWidth;
	private float hotRightHeight;

	private short oX;
	private short oY;
	private short oW;
	private short oH;

	private long lastClickTime;
	private long timeSinceClick;

	private int paddingX;
	private int paddingY;
	private int leftMargin;
	private int itemSpacing;
	private int bottomImageX;
	private int paddingX2;
	private int verticalSpacing;
	private int marginBottom;
	private int cursorImageY;
	private int cursorOffsetX;
	private int imageWidth;
	private int imageHeight;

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

	private long timePauseVisible;
	private long timeLastCalled;
	public boolean SI;
	public boolean pendingBack;
	public int styleIndex;
	private int loopIndex;
	private int colMenuClick;
	private int layoutMode;
	private boolean cursorLocked;
	private boolean activationPending;

	public boolean exiting;
	private short relY;
	private short computedIndex;

	public LevelEntry oLevel;

	public Hud(TextureAtlas graphicsAtlas, int extendLeft, int extendBottom, int extendRight, int extendTop, String ninePatchName, int ninePatchSize, String smallNinePatchName, int smallNinePatchSize, boolean hiresMode, int red, int green, int blue) {
		hires = hiresMode;
		viewX = extendLeft;
		viewY = extendBottom;
		colFlags = extendRight;
		viewHeight = extendTop;
		colMenuClick = 0;
		nSelectedItem = -1;
		nOption = -1;
		timeSinceClick = 0L;
		nStartingIndex = 0;
		bEveryPersonCountDownDone = true;
		bClickedL = false;
		bClickedT = false;
		bClickedM = false;
		layoutMode = 1;
		nCurrentMenuIdx = 0;
		activationPending = false;
		MOGA_Enable = true;
		bBottomImageVisible = false;
		fDisplacement = 1.0F;
		cursorRed = 1.0F;
		cursorGreen = 1.0F;
		cursorBlue = 0.7F;
		textRed = 1.0F;
		textGreen = 1.0F;
		textBlue = 1.0F;
		if (extendRight < 570) {
			fDisplacement = 0.8F;
		}
		fHorizOffsetStart = 0.061F;
		double gap;
		double scale;
		if (hiresMode) {
			gap = 0.0066F;
			scale = 1.5;
		} else if (extendTop > 1080) {
			System.out.printf("HIRES %d\n", extendTop);
			gap = fGapBetweenItems;
			scale = 2.2;
		} else {
			gap = 0.0066F;
			scale = 1.25;
		}
		fGapBetweenItems = (float) (gap * scale);
		nSelectedIndex = 0;
		fHorizOffset = 0.0933F;
		if (extendRight < 720) {
			fHorizOffset = 0.03F;
			fHorizOffsetStart = 0.03F;
		}
		paddingX = (int) Math.ceil(fHorizOffset * colFlags);
		fHorizOffset = 0.0867F;
		if (extendRight < 720) {
			fHorizOffset = 0.0333F;
		}
		paddingY = (int) Math.ceil(fHorizOffset * viewHeight);
		leftMargin = (int) Math.ceil(fHorizOffsetStart * viewHeight);
		itemSpacing = Math.round(viewHeight * 0.02833F * fDisplacement);
		bottomImageX = Math.round(viewHeight * 0.0166F * fDisplacement);
		paddingX2 = Math.round(viewHeight * 0.03333F * fDisplacement);
		verticalSpacing = Math.round(viewHeight * 0.025F * fDisplacement);
		marginBottom = (int) Math.ceil(fGapBetweenItems * viewHeight);
		cursorImageY = (int) Math.ceil(viewHeight * 0.025F);
		cursorOffsetX = (int) Math.ceil(viewHeight * 0.02F);
		imageWidth = (int) Math.ceil(viewHeight * 0.0085F);
		imageHeight = paddingX2 * 3;
		String patchName;
		if (extendRight < 720) {
			cursorRed = 1.0F;
			cursorGreen = 1.0F;
			cursorBlue = 1.0F;
			textRed = 1.0F;
			textGreen = 1.0F;
			textBlue = 1.0F;
			imageHeight = paddingX2;
			patchName = smallNinePatchName;
			ninePatchSize = smallNinePatchSize;
		} else {
			patchName = ninePatchName;
		}
		menuColorRed = (short) red;
		menuColorGreen = (short) green;
		menuColorBlue = (short) blue;
		atlas = graphicsAtlas;
		oMask = new MenuNinePatch(atlas, patchName, ninePatchSize);
		oMask.setColor(new Color(menuColorRed / 255.0F, menuColorGreen / 255.0F, menuColorBlue / 255.0F, 0.9F));
		bottomMask = new MenuNinePatch(atlas, smallNinePatchName, smallNinePatchSize);
		bottomMask.setColor(new Color(cursorRed, cursorGreen, cursorBlue, 0.7F));
		m_aMenu = new String();
		timeLastCalled = System.currentTimeMillis();
		rebuildStage();
	}

	public void onItemClick(int nIdx) {
		long t = System.currentTimeMillis();
		tRecent = t;
		if (t < lastClickTime + 150L) {
			return;
		}
		nSelectedIndex = nIdx;
		lastClickTime = t;
		if (!oLevel.flipped) {
			debug.logLine("menu.vClick - not clickable.");
			optionFlagB = false;
			optionFlagC = true;
			optionFlagD = false;
			optionFlagA = false;
			nOption = oLevel.frames[nSelectedIndex];
			optionCode = oLevel.ids[nSelectedIndex];
		}

		if (oLevel.flipped) {
			if (!oLevel.isSolid[nSelectedIndex]) {
				debug.logLine("menu.vClick - Option not clickable; exiting.");
				nSelectedIndex = -1;
				nSelectedItem = -1;
				return;
			}
			nOption = oLevel.frames[nSelectedIndex];
			optionCode = oLevel.ids[nSelectedIndex];
			optionFlagA = oLevel.isVoid[nSelectedIndex];
			optionFlagC = oLevel.isPlain[nSelectedIndex];
			optionFlagB = oLevel.hasTrigger[nSelectedIndex];
			optionFlagD = oLevel.isRising[nSelectedIndex];
		}

		if (!this.optionFlagC) {
			if (nIdx == oLevel.getEntryCount() - 1) {
				this.moveUp();
			} else {
				this.moveDown();
			}
			exiting = false;
			this.startFadeOut();
		}
	}

	public void moveDown() {
		cursorSteps++;

		oMP.playSound((byte) 0);
	}

	public void initLayout() {
		oX = 0;
		oY = 0;
		oW = 0;
		oH = 0;
		nScreenWidth = (short) Gdx.graphics.getWidth();
		nScreenHeight = (short) Gdx.graphics.getHeight();
		oLevel.layout(nScreenWidth, nScreenHeight, layoutMode);
		colMenuClick = oLevel.endCol;

		loopIndex = 0;
		while (loopIndex < 15) {
			indexMap[loopIndex] = 0;
			loopIndex++;
		}

		loopIndex = 0;
		while (loopIndex < oLevel.getEntryCount()) {
			indexMap[loopIndex] = oLevel.ids[loopIndex];
			loopIndex++;
		}
		if (!MOGA_Enable)
			setBottomVisible(!oLevel.flipped);
		nCursorIdx = nLastCursorIndex = oLevel.startCol;
	}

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
		this.bottomImage.setVisible(false);
		hidden = true;
	}

	public void buildItems() {
		oX = oLevel.drawX;
		oY = oLevel.drawY;
		oW = (short) (oLevel.drawX + oLevel.height);
		oH = (short) (oLevel.drawY + oLevel.width);

		cursorImage.setBounds(oX, oY + topOffset, oLevel.height, oLevel.width);
		cursorImage.invalidateHierarchy();
		stage.clear();
		stage.addActor(cursorImage);

		cursorImage.setVisible(false);
		stage.addActor(offerImage);

		fX = oLevel.drawX + paddingX;
		fY = oLevel.width - paddingY;

		visibleCount = colMenuClick > 0 && colMenuClick < oLevel.entries.length ? colMenuClick + 1 : oLevel.entries.length;

		bgHeight = (float) (fStyles[0] * 1.425);
		loopIndex = 0;
		while (loopIndex < visibleCount) {
			oLayouts[loopIndex] = new GlyphLayout();
			oLayouts[loopIndex].setText(fm.getFont(oLevel.heights[loopIndex]), oLevel.entries[loopIndex]);
			if (this.oLabels[loopIndex] != null) {
				oLabels[loopIndex].setText("   ");
				oLabels[loopIndex].setVisible(false);
				this.oLabels[loopIndex].remove();
				oLabels[loopIndex] = null;
			}
			this.oLabels[loopIndex] = new Label(oLevel.entries[loopIndex], styles[oLevel.heights[loopIndex]]);

			float fontHeight = fStyles[oLevel.heights[loopIndex]];
			this.oLabels[loopIndex].setBounds(fX, oLevel.drawY + topOffset + fY - ((itemSpacing + fontHeight) * loopIndex + fontHeight), oLayouts[loopIndex].width + bottomImageX, fontHeight);

			labelYs[loopIndex] = this.oLabels[loopIndex].getY() - topOffset;
			this.oLabels[loopIndex].setColor(textRed, textGreen, textBlue, animationFrames + 0.2F);
			this.oLabels[loopIndex].invalidate();
			stage.addActor(this.oLabels[loopIndex]);

			loopIndex++;
		}

		while (loopIndex < 15) {
			if (this.oLabels[loopIndex] != null) {
				oLabels[loopIndex].setText("   ");
				oLabels[loopIndex].setVisible(false);
				this.oLabels[loopIndex].remove();
				oLabels[loopIndex] = null;
			}
			loopIndex++;
		}
		cursorImage.setColor(1.0F, 1.0F, 1.0F, animationFrames);
		cursorImage.setVisible(true);
		if (!bEveryPersonCountDownDone) {
			float fontHeight = fStyles[0];
			this.bottomImage.setBounds(oLevel.drawX + leftMargin - imageWidth, oLevel.drawY - verticalSpacing + topOffset + fY - ((itemSpacing + fontHeight) * nCursorIdx + fontHeight + nScrollOffset), oLevel.height - imageHeight, bgHeight);
			this.bottomImage.setColor(cursorRed, cursorGreen, cursorBlue, animationFrames + 0.2F);

			labelBottom = this.bottomImage.getY() - topOffset;
			this.bottomImage.invalidateHierarchy();
			stage.addActor(this.bottomImage);
		}
		animating = true;

		stage.addActor(oBackgroundActor);
	}

	public void fadeIn() {
		animationFrames += fadeIncrement;
		cursorImage.setColor(1.0F, 1.0F, 1.0F, animationFrames);

		loopIndex = 0;
		while (loopIndex < visibleCount) {
			this.oLabels[loopIndex].setColor(textRed, textGreen, textBlue, animationFrames + 0.2F);
			loopIndex++;
		}

		if (!bEveryPersonCountDownDone) {
			this.bottomImage.setColor(cursorRed, cursorGreen, cursorBlue, animationFrames + 0.2F);
			float fontHeight = fStyles[0];
			this.bottomImage.setBounds(oLevel.drawX + leftMargin - imageWidth, oLevel.drawY - verticalSpacing + topOffset + fY - ((itemSpacing + fontHeight) * nCursorIdx + fontHeight + nScrollOffset), oLevel.height - imageHeight, bgHeight);
		} else {
			this.bottomImage.setVisible(false);
		}
	}

	public void showItems() {
		oBackgroundActor.setVisible(true);
		loopIndex = 0;
		while (loopIndex < visibleCount) {
			this.oLabels[loopIndex].setVisible(true);
			loopIndex++;
		}
		if (!bEveryPersonCountDownDone)
			this.bottomImage.setVisible(true);
		else
			this.bottomImage.setVisible(false);
		hidden = false;
	}

	public void resetState() {
		animating = false;
		exiting = false;
		animState = -1;
		finished = false;
		optionFlagD = false;
		optionFlagA = false;
		optionFlagC = false;
		oX = 0;
		oY = 0;
		oW = 0;
		oH = 0;
		nCursorIdx = 0;
		nLastCursorIndex = 0;
		colMenuClick = 0;
		nScrollOffset = 0;
		cursorLocked = false;
		activationPending = false;
	}

	public void activateItem() {
		activationPending = false;
		if (nOption > 0) {
			short index = findItemIndex((short) nOption);
			nStartingIndex = index;
			if (this.optionFlagB) {
				finished = true;
				return;
			}
			if (this.optionFlagA || this.optionFlagD) {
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

	public void moveCursor(int nKey) {
		nHorizConstant = Math.round(fStyles[0] + itemSpacing);
		nMaxCursor = oLevel.getEntryCount() - 1;
		debug.logLine("nMaxCursorPosition: " + String.valueOf(nMaxCursor));
		if (colMenuClick > 0 && nMaxCursor != colMenuClick) {
			nMaxCursor = colMenuClick;
			debug.logLine("nMaxCursorPosition Reset to: " + String.valueOf(nMaxCursor));
		}

		switch (nKey) {
			case 1:
				if (nScrollOffset != 0) {
					return;
				}
				if (nCursorIdx <= 0) return;

				nCursorIdx--;
				nScrollOffset = nHorizConstant * 1;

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
				nScrollOffset = nHorizConstant * -1;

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
				nScrollOffset = nScrollOffset - marginBottom;
				if (nScrollOffset <= 0) {
					nScrollOffset = 0;
					nLastCursorIndex = nCursorIdx;
				}
			}
			if (nScrollOffset < 0) {
				nScrollOffset = nScrollOffset + marginBottom;
				if (nScrollOffset >= 0) {
					nScrollOffset = 0;
					nLastCursorIndex = nCursorIdx;
				}
			}
		}
		if (animState == 2) {
			if (animationFrames < 0.95F)
				animationFrames += fSwap;
			if (animationFrames >= 0.95F) {
				animState = (byte) -1;
				animationFrames = 0.95F;
				if (resetCalled == false) {
					// scale the fade step by how long the first fade-in took
					elapsedMs = System.currentTimeMillis() - prevTime;
					float speedFactor = elapsedMs / 300.0F;
					fSwap = (speedFactor > 4.0F ? 4.0F : speedFactor) * 0.0425F;
					resetCalled = true;
				}
			}
		} else if (animState == 3) {
			if (animationFrames > 0.0F) animationFrames -= fSwap;
			if (animationFrames < 0.0F) {
				animationFrames = 0.0F;
				exiting = true;
				animState = (byte) -1;
				activateItem();
			}
		}
	}

	public void selectCurrent() {
		if (animState == -1)
			if (System.currentTimeMillis() > timeSinceClick + 220L) {
				onItemClick(nCursorIdx);
				timeSinceClick = System.currentTimeMillis();
			}
	}

	public void selectLast() {
		if (animState == -1)
			if (System.currentTimeMillis() > timeSinceClick + 220L) {
				onItemClick(oLevel.getEntryCount() - 1);
				timeSinceClick = System.currentTimeMillis();
			}
	}

	public void handleInput() {
		if (Gdx.input.isKeyPressed(Input.Keys.DPAD_UP)) {
			setBottomVisible(false);
			moveCursor(1);
		}

		if (Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN)) {
			setBottomVisible(false);
			moveCursor(2);
		}
		if ((Gdx.input.isKeyPressed(Input.Keys.ENTER) || Gdx.input.isKeyPressed(Input.Keys.DPAD_CENTER)) && System.currentTimeMillis() > timeSinceClick + 350L) {
			setBottomVisible(false);
			selectCurrent();
			timeSinceClick = System.currentTimeMillis();
		}
		if (Gdx.input.isKeyPressed(Input.Keys.ESCAPE) && System.currentTimeMillis() > timeSinceClick + 350L) {
			setBottomVisible(false);
			selectLast();
			timeSinceClick = System.currentTimeMillis();
		}
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			setBottomVisible(!MOGA_Enable || bBottomImageVisible ? false : true);
			selectLast();
		}
	}

	public void resetTimers() {
		lastClickTime = tRecent = System.currentTimeMillis();
	}

	public void startFade() {
		animationFrames = 0.0F;
		animating = false;
		animState = 2;
		if (!resetCalled)
			prevTime = System.currentTimeMillis();
	}

	public void setOptionsEnabled(boolean menuMusicEnabled) {
		MOGA_Enable = menuMusicEnabled;
	}

	// true hides the selection cursor
	public void setBottomVisible(boolean bHide) {
		if (oLevel.flipped) {
			bEveryPersonCountDownDone = bHide;
			clearAnimating();
			if (!bEveryPersonCountDownDone) {
				bottomImage.setVisible(true);
				return;
			}
		} else {
			bEveryPersonCountDownDone = true;
		}
		bottomImage.setVisible(false);
	}

	public void setCursorLimit(int CIL) {
		if (colMenuClick != CIL) {
			colMenuClick = CIL;
			debug.logLine("SET CIL: " + String.valueOf(colMenuClick));
		} else {
			debug.logLine("CIL: " + String.valueOf(colMenuClick));
		}
		if (colMenuClick > 0) visibleCount = colMenuClick;
		loopIndex = 0;
		while (loopIndex <= colMenuClick) {
			if (oLabels[loopIndex] != null) {
				oLabels[loopIndex].setVisible(true);
			}
			loopIndex++;
		}
		loopIndex = colMenuClick + 1;
		while (loopIndex < 15) {
			if (oLabels[loopIndex] != null) {
				oLabels[loopIndex].setVisible(false);
			}
			loopIndex++;
		}
		animating = false;
	}

	public void setFadeSpeed(float speed) {
		fSwap = speed * 0.0425F;
	}

	public void setTextSource(FontManager fmm) {
		fm = fmm;
		createStyles();
		loopIndex = 0;
		while (loopIndex < 3) {
			fStyles[loopIndex] = fm.updateCapHeight(loopIndex);
			loopIndex++;
		}
	}

	public void loadMenu(byte idx) {
		nCurrentMenuIdx = idx;
		m_aMenu = m_aMenus[idx];
		oLevel = new LevelEntry(m_aMenu);
		initLayout();
		startFade();
	}

	public void setMenuText(int code, String text) {
		m_aMenus[code] = text;
		reloadMenu();
	}

	public void setSoundDisabled(boolean state) {
		bBottomImageVisible = state;
	}

	public void setOfferVisible(boolean state) {
		if (state) {
			hideItems();
			offerImage.setVisible(true);
			timePauseVisible = System.currentTimeMillis();
		} else {
			offerImage.setVisible(false);
			showItems();
		}
	}

	public void setBaseY(float value) {
		baseY = value;
	}

	public void setListener(SoundPlayer _oMusicPlayer) {
		oMP = _oMusicPlayer;
	}

	public void setBatch(SpriteBatch oSB) {
		this.oSB = oSB;
	}

	public void startFadeOut() {
		if (animationFrames >= 0.95F)
			animState = 3;
	}

	private float animationFrames;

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
		if (cursorImage != null) {
			cursorImage = null;
		}
		System.gc();
		nExtendLeft = (short) viewX;
		nExtendBottom = (short) viewY;
		nExtendRight = (short) colFlags;
		nExtendTop = (short) viewHeight;
		fExtendTop = viewHeight / 512.0F;
		fExtendRight = colFlags / 512.0F;
		// touch hot spots: top-left corner and the right-hand column
		hotX = colFlags * 0.1875F;
		hotTop = viewHeight * 0.28125F;
		hotRightWidth = Math.round(fExtendRight * 78.0F);
		hotRightHeight = Math.round(fExtendTop * 100.0F);
		hotLeft = colFlags - (hotRightWidth + 2.0F);
		hotY1 = viewHeight - (hotRightHeight + 2.0F);
		hotY2 = viewHeight - (1.1F * hotRightHeight + hotRightHeight / 2.0F);
		if (colFlags < 720) {
			bottomMask = new MenuNinePatch(atlas);
		}
		cursorImage = new Image(oMask);
		bottomImage = new Image(bottomMask);
		bottomImage.setVisible(false);
		oLabels = new Label[15];
		stage = new Stage(new ExtendViewport(colFlags, viewHeight));
		TextureAtlas.AtlasRegion oScreenBlocker = atlas.findRegion("blank");

		oBackgroundActor = new Image(oScreenBlocker);

		oBackgroundActor.setColor(0.0F, 0.0F, 0.0F, 0.0F);
		oBackgroundActor.setBounds(nExtendLeft, nExtendBottom, nExtendRight - nExtendLeft, nExtendTop - nExtendBottom);
		debug.logLine(String.valueOf(nExtendLeft) + "," + String.valueOf(nExtendBottom) + " extending ",
				String.valueOf(nExtendRight - nExtendLeft) + "," + String.valueOf(nExtendTop - nExtendBottom));
		oBackgroundActor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float ClickX, float y) {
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
				relY = (short) (int) (viewHeight - y);
				debug.logLine("Clicked on x, y: " + String.valueOf(ClickX) + ", " + String.valueOf(relY));
				if (ClickX >= oX && ClickX <= oW && y >= oY && y <= oH) {
					// distance from the top of the list, then divided by the row height
					relY -= oY + (short) oLevel.padding + Math.round(paddingY * 0.75F);
					debug.logLine("Font Height[0]: " + String.valueOf(fStyles[0]));
					debug.logLine("nSpaceBetweenItems: " + String.valueOf(itemSpacing));
					debug.logLine("Adjusted nRelY: " + String.valueOf(relY));
					computedIndex = (short) (int) (relY / (fStyles[0] + itemSpacing));
					debug.logLine("Computed Index: " + String.valueOf(computedIndex));
					if (computedIndex < 0)
						return;

					nSelectedItem = computedIndex;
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
		offerImage.setBounds(0.0F, 0.0F, colFlags, viewHeight);
		offerImage.setVisible(false);
		resetState();
		offerImage.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (System.currentTimeMillis() > timePauseVisible + 1000L) {
					setOfferVisible(false);
				}
				return true;
			}
		});

		loadMenu((byte) nSelectedIndex);
	}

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
		handleInput();
		if (!animating) {
			buildItems();
		} else {
			fadeIn();
		}
		updateAnimation();
	}

	public void clearAnimating() {
		animating = false;
	}

	public void reloadMenu() {
		m_aMenu = m_aMenus[nCurrentMenuIdx];
		oLevel = new LevelEntry(m_aMenu);
		initLayout();
	}

	public boolean containsItem(int id) {
		loopIndex = 0;
		while (loopIndex < oLevel.getEntryCount()) {
			if (indexMap[loopIndex] == id) return true;
			loopIndex++;
		}
		return false;
	}

	public int indexOfItem(int id) {
		loopIndex = 0;
		while (loopIndex < oLevel.getEntryCount()) {
			if (indexMap[loopIndex] == id) return loopIndex;
			loopIndex++;
		}
		return -1;
	}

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

	public void moveUp() {
		oMP.playSound((byte) 1);
	}
}
