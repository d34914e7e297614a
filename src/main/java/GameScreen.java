/*
 * Runs the application shell of a quiz game on a MIDP canvas. start() reads app properties, sets
 * layout metrics in the shared Game statics and restores saved settings, then either shows a
 * language menu or begins a staged load that update() advances one step per frame. After loading,
 * update() compares Game.screenState (the requested screen) with Game.shownState (the displayed
 * one) and, when they differ, swaps currentScreen, sets the status bar title and resets the new
 * screen, so other components navigate by writing a state number into Game.screenState. paint(),
 * mapKey(), handleKey() and the pointer handlers all route to whichever Component is current, and
 * pointer taps on menus are resolved through hit boxes captured when each menu is built. Settings,
 * high scores and saved games are stored in one record, written by writeSaveData() and read back
 * by loadSaveData() in the same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen {
    public GameMIDlet midlet;
    public MainCanvas canvas;
    public RecordStorage saveStore;
    /**
     * Static, so the pause state is shared across instances. paint() draws a pause notice instead
     * of the screen while it is set, and update() keeps running load steps but holds back the
     * first screen switch at the end of loading.
     */
    public static boolean paused;
    private StatusBar statusBar;
    private TitleScreen titleScreen;
    private HelpScreen farewellScreen;
    /**
     * The component that receives update, render and key calls; the state switch in update()
     * replaces it.
     */
    private Component currentScreen;
    private BitmapFont font;
    private BitmapFont textFont;
    private BitmapFont smallFont;
    private String[] labels;
    private Menu languageMenu;
    private Menu optionsMenu;
    private Menu mainMenu;
    private Menu playMenu;
    private Menu continueMenu;
    private Menu difficultyMenu;
    private Menu playerOneMenu;
    private Menu playerTwoMenu;
    private Menu configMenu;
    private Menu inGameMenu;
    private Menu lastScoresMenu;
    private Menu infoMenu;
    private Menu highScoresMenu;
    private Menu exitMenu;
    private Menu quitGameMenu;
    private Selector playerOneMascotSelector;
    private Selector playerTwoMascotSelector;
    private Selector playerOneCharacterSelector;
    private Selector playerTwoCharacterSelector;
    private Button helpPanel;
    private Button aboutPanel;
    private Button tablePanel;
    private Button lastScoresPanel;
    private ScrollPanel avatarPanel;
    private QuizGame gameView;
    /**
     * While true, update() runs one build step per frame, paint() shows a progress bar and
     * mapKey() and handleKey() ignore keys.
     */
    public boolean loading;
    private boolean labelsLoaded;
    /**
     * Index of the next build step in update(). loadSteps is the step count the progress bar
     * divides by, and step 20 is where loading ends.
     */
    private int loadStep;
    private int loadSteps;
    /**
     * Set after the first successful writeSaveData(); later calls return early, so at most one
     * record is written per session.
     */
    private boolean saved;
    /**
     * Decides whether the QuizGame HUD is updated and painted and whether key presses reset its
     * timer; update() recomputes it on every screen switch.
     */
    private boolean showsIdleHint;
    /**
     * True while the language menu is up; update() and paint() then take a separate short path,
     * and writeSaveData() does nothing.
     */
    private boolean choosingLanguage;
    /**
     * Counter used only by the static initializer to number the menu ids.
     */
    private static int n;
    // Menu ids, used as indexes into menuHitBoxes
    private static final int languageMenuId;
    private static final int optionsMenuId;
    private static final int mainMenuId;
    private static final int playMenuId;
    private static final int continueMenuId;
    private static final int difficultyMenuId;
    private static final int playerOneMenuId;
    private static final int playerTwoMenuId;
    private static final int configMenuId;
    private static final int inGameMenuId;
    private static final int lastScoresMenuId;
    private static final int infoMenuId;
    private static final int highScoresMenuId;
    private static final int quitGameMenuId;
    private static final int exitMenuId;
    private static final int menuCount;
    /**
     * For each menu id, one {left, top, width, height} box per menu item, filled by
     * registerHitBoxes and searched by findHitBox.
     */
    private int[][][] menuHitBoxes;
    /**
     * Height of the mascot panel image, or -1 if it fails to load; onPointerPressed centres the
     * selector tap band on it.
     */
    public int panelHeight;

    static {
        // Numbers the menu ids consecutively from 0, so languageMenuId is 0, exitMenuId is 14 and
        // menuCount is 15, which is the first dimension of menuHitBoxes; a new menu id must be
        // inserted before menuCount.
        n = 0;
        languageMenuId = n;
        optionsMenuId = ++n;
        mainMenuId = ++n;
        playMenuId = ++n;
        continueMenuId = ++n;
        difficultyMenuId = ++n;
        playerOneMenuId = ++n;
        playerTwoMenuId = ++n;
        configMenuId = ++n;
        inGameMenuId = ++n;
        lastScoresMenuId = ++n;
        infoMenuId = ++n;
        highScoresMenuId = ++n;
        quitGameMenuId = ++n;
        exitMenuId = ++n;
        menuCount = ++n;
    }

    public GameScreen(MainCanvas canvas, GameMIDlet midlet, int screenWidth, int screenHeight) {
        // One slot per menu id; each slot stays null until the matching build method calls
        // registerHitBoxes.
        this.menuHitBoxes = new int[GameScreen.menuCount][][];
        this.canvas = canvas;
        this.midlet = midlet;
        // Both states start equal at -3, so update() sees no screen change until start() or the
        // end of loading writes a new state.
        Game.shownState = -3;
        Game.screenState = -3;
        Game.screenWidth = screenWidth;
        Game.screenHeight = screenHeight;
        Game.emptyLabel = "";
        this.labelsLoaded = false;
        // paused is static, so it is reset here for the new instance.
        GameScreen.paused = false;
        this.saved = false;
    }

    public void showPauseDialog() {
        // Only the question screen (state 2) is told to pause; the pause flag is set whatever
        // screen is showing.
        if (Game.shownState == 2) {
            this.gameView.pause();
        }
        GameScreen.paused = true;
        // Labels are missing before loadLabels has run, for example during the language choice, so
        // a literal OK label is used then.
        if (Game.labels != null) {
            Dialog.setCommands(Game.emptyLabel, 0, Game.labels[22], 16);
        }
        else {
            Dialog.setCommands(Game.emptyLabel, 0, "OK", 16);
        }
        // This is the same reset of questionIndex and round that update() does on each screen
        // switch.
        Game.questionIndex = 0;
        Game.round = Game.screenHeight;
    }

    public void resume() {
        GameScreen.paused = false;
        // The game view is resumed for both the new-game state (2) and the continued-game state
        // (60).
        if (Game.shownState == 60 || Game.shownState == 2) {
            this.gameView.resume();
        }
    }

    public boolean canPause() {
        return true;
    }

    public void start() {
        Game.lozengeImage = ResourceLoader.loadImage("/menu-lozenge-full.png");
        Game.selectedLozengeImage = ResourceLoader.loadImage("/menu-lozenge-full-orange.png");
        Game.disabledLozengeImage = ResourceLoader.loadImage("/menu-lozenge-full-grey.png");
        Game.redLozengeImage = ResourceLoader.loadImage("/menu-lozenge-full-red.png");
        Game.iconImage = Game.redLozengeImage;
        // The order matters. readAppProperties sets Game.appVersion, which loadSaveData compares
        // against the stored version. initLayout allocates default high-score arrays, which
        // loadSaveData may replace or resetSaveData writes into.
        this.readAppProperties();
        this.initLayout();
        this.loadSaveData();
        // A language menu appears only when more than one locale is offered; with a single one the
        // staged load starts at once and Game.selectedLocale is left as it is.
        this.choosingLanguage = (Game.localeOffsets.length > 1);
        if (this.choosingLanguage) {
            // Setting both states to 70 marks the menu as already shown, so update() reacts only
            // once the menu writes 71 to 74 into screenState.
            Game.shownState = 70;
            Game.screenState = 70;
            this.buildLanguageMenu();
            this.currentScreen = this.languageMenu;
            this.currentScreen.reset();
            Dialog.setVisible(true);
        }
        else {
            this.startLoading();
        }
    }

    private void startLoading() {
        // update() runs steps 0 to 19 and finishes loading at step 20. The soft key labels are
        // blanked because no labels are loaded yet.
        this.loading = true;
        this.loadStep = 0;
        this.loadSteps = 20;
        Dialog.setVisible(false);
        Dialog.setCommands(Game.emptyLabel, 0, Game.emptyLabel, 0);
    }

    private void readAppProperties() {
        Game.soundOn = true;
        // A missing MIDlet-Version property falls back to a fixed default, which then also becomes
        // the version stamp checked against the save record.
        Game.appVersion = ResourceLoader.orDefault(this.midlet.getAppProperty("MIDlet-Version"), "9.9.9");
        final String appProperty = this.midlet.getAppProperty("Operator-Mode");
        // An absent value or "0" means operator mode is off. Any other value must parse as an int;
        // otherwise parseInt throws NumberFormatException out of start().
        if (appProperty == null || appProperty.equals("0")) {
            Game.operatorMode = 0;
        }
        else {
            Game.operatorMode = Integer.parseInt(appProperty);
            // The menu, prompt and message texts go through ResourceLoader.decode, while the URL
            // and logo are kept as given; missing properties become empty strings.
            Game.operatorMenu = ResourceLoader.decode(ResourceLoader.orDefault(this.midlet.getAppProperty("Operator-Menu"), ""));
            Game.operatorUrl = ResourceLoader.orDefault(this.midlet.getAppProperty("Operator-URL"), "");
            Game.operatorPrompt = ResourceLoader.decode(ResourceLoader.orDefault(this.midlet.getAppProperty("Operator-Prompt"), ""));
            Game.operatorMessage = ResourceLoader.decode(ResourceLoader.orDefault(this.midlet.getAppProperty("Operator-Message"), ""));
            Game.operatorLogo = ResourceLoader.orDefault(this.midlet.getAppProperty("Operator-Logo"), "");
            Game.answerTexts = null;
        }
    }

    private void initLayout() {
        // All three local fonts alias Game.buttonRenderer, so the font heights used below are that
        // renderer's height.
        this.font = Game.buttonRenderer;
        this.textFont = Game.buttonRenderer;
        this.smallFont = Game.buttonRenderer;
        // Two fonts are loaded from the same font file with different colour arguments.
        Game.hintRenderer = BitmapFont.load("/fnt-qa.shf", 16777215);
        Game.answerRenderer = Game.buttonRenderer;
        Game.timerRenderer = BitmapFont.load("/fnt-qa.shf", 0);
        Game.soundEffects = false;
        Game.framesPerSecond = 15;
        // Worked layout for a 240x320 screen with a 20-pixel soft key bar: playHeight is 300,
        // centerX 120, centerY 150, titleTop 12, textWidth 216 and textLeft 12, which leaves the
        // text centred with 5% margins on each side.
        Game.playWidth = Game.screenWidth;
        Game.playHeight = Game.screenHeight - Game.softKeyHeight;
        Game.centerX = Game.screenWidth / 2;
        Game.centerY = Game.playHeight / 2;
        Game.titleTop = Game.playHeight / 25;
        Game.textWidth = 90 * Game.screenWidth / 100;
        Game.textLeft = (Game.screenWidth - Game.textWidth) / 2;
        Game.headerHeight = Game.titleTop + this.font.height + this.smallFont.height / 2;
        Game.bodyHeight = Game.playHeight - Game.headerHeight;
        // Screens 130 pixels tall or less get a fixed panelTop of 20. Taller screens use a sixth
        // of the play height, for example 50 for a 300-pixel play area.
        if (Game.screenHeight <= 130) {
            Game.panelTop = 20;
            Game.bonusPoints = Game.panelTop + 4;
        }
        else {
            Game.panelTop = Game.playHeight / 6;
            Game.bonusPoints = Game.panelTop + Game.playHeight / 20;
        }
        Game.bonusPoints = Game.panelTop;
        Game.soundSetting = 0;
        Game.vibrationSetting = 0;
        Game.selectedItem = 1;
        Game.difficulty = 0;
        Game.loaded = false;
        Game.finished = false;
        Game.answered = true;
        Game.labelsLoaded = true;
        Game.maxRounds = -1;
        Game.timeUp = false;
        Game.version = 25;
        Game.tutorialShown = false;
        Game.scrollStep = 48;
        // Default high scores are filled only when no names exist yet. Each level row takes its
        // names from personNames and its scores from that level's levelPrizes, giving levelCount
        // rows of scoreCount entries.
        if (Game.highScoreNames == null) {
            Game.highScores = new int[Game.levelCount][Game.scoreCount];
            Game.highScoreNames = new String[Game.levelCount][Game.scoreCount];
            for (int i = 0; i < Game.levelCount; ++i) {
                for (int j = 0; j < Game.scoreCount; ++j) {
                    Game.highScoreNames[i][j] = Game.personNames[j];
                    Game.highScores[i][j] = Game.levelPrizes[i][j];
                }
            }
        }
        Game.hasWon = false;
        Game.score = 0;
        Game.levelIndex = 0;
        Game.playerIndex = 0;
        Game.modeOne = 0;
        Game.savedRecords = null;
        Game.saveBuffer = null;
        Game.onePlayerSaved = false;
        Game.twoPlayersSaved = false;
        Game.quickPlaySaved = false;
        Game.championSaved = false;
        Game.continuingGame = false;
        // Twenty slots; update() writes 1 into slot elapsedFrames, after resetting it to 0, on
        // every switch to the main menu.
        Game.answerOrder = new int[20];
        Game.elapsedFrames = 0;
        Game.cellWidths = null;
        Game.progress = 0;
        Game.streak = 2;
        Game.screenX = Game.screenWidth / 11;
        Game.questionIndex = 0;
        Game.round = Game.screenHeight;
        Game.clockWidth = Game.playWidth * 3 / 4;
        Game.correctCount = Game.playHeight / 8;
    }

    private void loadLabels() {
        // Labels come from a per-locale file named from Game.selectedLocale; a locale code "en",
        // for example, reads labels_en.dat. Every later label lookup is by fixed index into this
        // array.
        Game.labels = ResourceLoader.loadStrings("labels_" + Game.selectedLocale + ".dat", this);
        this.labels = Game.labels;
        // Index 11 comes before index 10, so a setting value of 0 shows labels[11] and a value of
        // 1 shows labels[10] in the options and config rows.
        Game.hintTexts = new String[] { this.labels[11], this.labels[10] };
        Game.buttonLabels = new String[] { this.labels[27], this.labels[29] };
        Game.spacings = new int[] { 0, 100 };
        Game.onOffNames = new String[] { Game.labels[11], Game.labels[10] };
        // Default player names come from labels only when loadSaveData did not restore saved ones,
        // and they are upper-cased.
        if (Game.playerNames == null) {
            Game.playerNames = new String[] { this.labels[42].toUpperCase(), this.labels[43].toUpperCase() };
        }
        Game.characterNames[0] = this.labels[57];
        Game.characterNames[1] = this.labels[58];
        Game.characterNames[2] = this.labels[59];
        Game.characterNames[3] = this.labels[60];
        // Each SoftKeys takes two label and code pairs. These shared instances are handed to the
        // menus built in later steps, so loadLabels must run before any build step.
        Game.selectBackKeys = new SoftKeys(this.labels[14], 6, this.labels[15], 8);
        Game.selectExitKeys = new SoftKeys(this.labels[14], 6, this.labels[5], 9);
        Game.backKeys = new SoftKeys(Game.emptyLabel, 0, this.labels[15], 8);
        Game.changeExitKeys = new SoftKeys(this.labels[17], 11, this.labels[5], 9);
        Game.editBackKeys = new SoftKeys(this.labels[16], 13, this.labels[15], 8);
        Game.doneDeleteKeys = new SoftKeys(this.labels[24], 15, this.labels[23], 30);
        Game.changeBackKeys = new SoftKeys(this.labels[17], 11, this.labels[15], 8);
        Game.doneKeys = new SoftKeys(Game.emptyLabel, 0, this.labels[24], 15);
        Game.noKeys = new SoftKeys(Game.emptyLabel, 0, Game.emptyLabel, 0);
        Game.selectMenuKeys = new SoftKeys(this.labels[14], 6, this.labels[19], 10);
        Game.selectKeys = new SoftKeys(this.labels[14], 6, Game.emptyLabel, 0);
        Game.nextMenuKeys = new SoftKeys(this.labels[18], 12, this.labels[19], 10);
        Game.nextKeys = new SoftKeys(this.labels[18], 12, Game.emptyLabel, 0);
        Game.shareButton = new SoftKeys(this.labels[75], 50, this.labels[75], 51);
        Game.menuKeys = new SoftKeys(Game.emptyLabel, 0, this.labels[19], 10);
        Game.girlButton = new SoftKeys(this.labels[75], 50, this.labels[19], 10);
        Game.heroButton = new SoftKeys(this.labels[75], 50, Game.emptyLabel, 0);
        Game.alienButton = new SoftKeys(this.labels[76], 127, this.labels[19], 10);
        this.labelsLoaded = true;
    }

    private void loadImages() {
        // Loaded in step 2, before the selectors are built in step 10 and before any pointer tap
        // on a selector reads the thumbnail widths.
        Game.leftArrowImage = ResourceLoader.loadImage("/mascot-selector-left.png");
        Game.rightArrowImage = ResourceLoader.loadImage("/mascot-selector-right.png");
        Game.charactersImage = ResourceLoader.loadImage("/chars-tn.png");
        Game.mascotsImage = ResourceLoader.loadImage("/mascot-tn.png");
        Game.blankCharacterImage = ResourceLoader.loadImage("/chars-tn-blank.png");
        Game.blankMascotImage = ResourceLoader.loadImage("/mascot-tn-blank.png");
        Game.bodyImage = ResourceLoader.loadImage("/body-tn.png");
    }

    private void loadSaveData() {
        // The store is opened here and stays open until writeSaveData closes it in its finally
        // block.
        this.saveStore = new RecordStorage();
        this.saveStore.open();
        try {
            // Record 1 holds the whole save. Any failure while reading it, such as a missing or
            // short record, ends in resetSaveData through the catch below.
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(this.saveStore.loadRecord(1)));
            // The first field is the app version, so a record written by a different version is
            // discarded and defaults are used instead.
            if (dataInputStream.readUTF().equals(Game.appVersion)) {
                Game.paused = false;
                Game.selectedItem = dataInputStream.readInt();
                Game.difficulty = dataInputStream.readInt();
                Game.playerNames = new String[2];
                for (int i = 0; i < 2; ++i) {
                    Game.playerNames[i] = dataInputStream.readUTF();
                }
                Game.highScoreNames = new String[Game.levelCount][Game.scoreCount];
                Game.highScores = new int[Game.levelCount][Game.scoreCount];
                // Reads levelCount by scoreCount name and score pairs in the same nested order
                // that writeSaveData uses; scores are stored as 16-bit shorts and come back
                // signed.
                for (int j = 0; j < Game.levelCount; ++j) {
                    for (int k = 0; k < Game.scoreCount; ++k) {
                        Game.highScoreNames[j][k] = dataInputStream.readUTF();
                        Game.highScores[j][k] = dataInputStream.readShort();
                    }
                }
                Game.resumeAllowed = false;
                // A one-byte count of saved record buffers. When it is zero, neither the buffers
                // nor saveBuffer are present in the stream, which matches the writer.
                final byte recordCount = dataInputStream.readByte();
                if (recordCount > 0) {
                    Game.savedRecords = new byte[recordCount][];
                    for (int l = 0; l < Game.savedRecords.length; ++l) {
                        Game.savedRecords[l] = new byte[dataInputStream.readInt()];
                        dataInputStream.read(Game.savedRecords[l]);
                    }
                    Game.saveBuffer = new byte[dataInputStream.readInt()];
                    dataInputStream.read(Game.saveBuffer);
                    Game.firstRun = false;
                }
                Game.modeOne = dataInputStream.readInt();
                Game.modeTwo = dataInputStream.readInt();
                Game.animOffset = dataInputStream.readInt();
                Game.savedTicks = dataInputStream.readInt();
                Game.hasWon = dataInputStream.readBoolean();
                // writeSaveData stores selectedLanguage in this position, and it is read back into
                // localeIndex; update() compares the two to detect a language change.
                Game.localeIndex = dataInputStream.readInt();
                Game.savedGames = new byte[4][];
                // A non-zero marker byte means four length-prefixed buffers follow. A length of 0
                // leaves that slot null and its flag false.
                if (dataInputStream.readByte() > 0) {
                    for (int n = 0; n < 4; ++n) {
                        final int bufferLength = dataInputStream.readInt();
                        if (bufferLength > 0) {
                            Game.savedGames[n] = new byte[bufferLength];
                            dataInputStream.read(Game.savedGames[n]);
                            // The slot order is fixed: 0 one player, 1 two players, 2 quick play,
                            // 3 champion. These are the flags that update() checks for states 56
                            // to 59.
                            switch (n) {
                                case 0: {
                                    Game.onePlayerSaved = true;
                                    break;
                                }
                                case 1: {
                                    Game.twoPlayersSaved = true;
                                    break;
                                }
                                case 2: {
                                    Game.quickPlaySaved = true;
                                    break;
                                }
                                case 3: {
                                    Game.championSaved = true;
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            else {
                this.resetSaveData();
            }
        }
        catch (Exception ex) {
            this.resetSaveData();
        }
    }

    private void resetSaveData() {
        // Defaults used on first run or after a version mismatch or read error. Game.paused here
        // is the Game field, which is distinct from GameScreen.paused.
        Game.paused = true;
        Game.selectedItem = 1;
        Game.difficulty = 0;
        Game.progress = 0;
        Game.cellWidths = null;
        Game.savedRecords = null;
        Game.saveBuffer = null;
        Game.playerNames = null;
        // The names array is reallocated, but scores are written into the existing Game.highScores
        // array, which must already exist at this point.
        Game.highScoreNames = new String[Game.levelCount][Game.scoreCount];
        for (int i = 0; i < Game.levelCount; ++i) {
            for (int j = 0; j < Game.scoreCount; ++j) {
                Game.highScoreNames[i][j] = Game.personNames[j];
                Game.highScores[i][j] = Game.levelPrizes[i][j];
            }
        }
        Game.modeOne = 1;
        Game.modeTwo = 1;
        Game.animOffset = 0;
        // firstRun true and resumeAllowed true mark a fresh save; a successful load sets
        // resumeAllowed to false instead.
        Game.resumeAllowed = true;
        Game.continuingGame = false;
        Game.savedTicks = 0;
        Game.hasWon = false;
        Game.firstRun = true;
        Game.selectedLanguage = 0;
        Game.localeIndex = 0;
    }

    public void writeSaveData() {
        // Nothing is saved while the language menu or the staged load is running, because labels
        // and player names may not be set yet.
        if (this.choosingLanguage) {
            return;
        }
        if (this.loading) {
            return;
        }
        if (this.saved) {
            return;
        }
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // The field order here is the contract that loadSaveData reads back, so any new field
            // must be added at the same point in both methods.
            dataOutputStream.writeUTF(Game.appVersion);
            dataOutputStream.writeInt(Game.selectedItem);
            dataOutputStream.writeInt(Game.difficulty);
            for (int i = 0; i < 2; ++i) {
                dataOutputStream.writeUTF(Game.playerNames[i]);
            }
            for (int j = 0; j < Game.levelCount; ++j) {
                for (int k = 0; k < Game.scoreCount; ++k) {
                    dataOutputStream.writeUTF(Game.highScoreNames[j][k]);
                    // writeShort keeps only the low 16 bits, so a score of 40000 would read back
                    // as -25536.
                    dataOutputStream.writeShort(Game.highScores[j][k]);
                }
            }
            if (Game.savedRecords == null) {
                dataOutputStream.writeByte(0);
            }
            else {
                // The count is one byte and each buffer is length-prefixed; saveBuffer is written
                // only together with the records.
                dataOutputStream.writeByte(Game.savedRecords.length);
                for (int l = 0; l < Game.savedRecords.length; ++l) {
                    dataOutputStream.writeInt(Game.savedRecords[l].length);
                    dataOutputStream.write(Game.savedRecords[l]);
                }
                dataOutputStream.writeInt(Game.saveBuffer.length);
                dataOutputStream.write(Game.saveBuffer);
            }
            dataOutputStream.writeInt(Game.modeOne);
            dataOutputStream.writeInt(Game.modeTwo);
            dataOutputStream.writeInt(Game.animOffset);
            dataOutputStream.writeInt(Game.savedTicks);
            dataOutputStream.writeBoolean(Game.hasWon);
            // selectedLanguage is saved here, and loadSaveData reads it back into localeIndex.
            dataOutputStream.writeInt(Game.selectedLanguage);
            if (Game.savedGames == null) {
                dataOutputStream.writeByte(0);
            }
            else {
                // Always four slots follow a marker of 4. An empty slot is written as length 0,
                // which the reader skips.
                dataOutputStream.writeByte(4);
                for (int n = 0; n < 4; ++n) {
                    if (Game.savedGames[n] == null) {
                        dataOutputStream.writeInt(0);
                    }
                    else {
                        dataOutputStream.writeInt(Game.savedGames[n].length);
                        dataOutputStream.write(Game.savedGames[n]);
                    }
                }
            }
            // Written to record 1, the same record loadSaveData reads. saved stays false if
            // anything above throws.
            this.saveStore.saveRecord(byteArrayOutputStream.toByteArray(), 1);
            this.saved = true;
        }
        catch (Exception ex) {}
        finally {
            // The store is closed after every attempt, whether it succeeded or not.
            this.saveStore.close();
        }
    }

    public void update() {
        // During the language choice only the language menu runs. States 71 to 74 are its possible
        // entries, mapped through localeOffsets; state 72, for example, picks
        // Game.localeOffsets[1].
        if (this.choosingLanguage) {
            if (Game.shownState != Game.screenState) {
                switch (Game.screenState) {
                    case 71:
                    case 72:
                    case 73:
                    case 74: {
                        Game.selectedLanguage = Game.localeOffsets[Game.screenState - 71];
                        Game.selectedLocale = Game.localeCodes[Game.selectedLanguage];
                        // Choosing a language other than the saved one clears every saved-game
                        // flag, so stored games are not offered for continuing under the new
                        // language.
                        if (Game.localeIndex != Game.selectedLanguage) {
                            Game.firstRun = true;
                            Game.onePlayerSaved = false;
                            Game.twoPlayersSaved = false;
                            Game.quickPlaySaved = false;
                            Game.championSaved = false;
                            Game.continuingGame = false;
                        }
                        // choosingLanguage is cleared while shownState is still 70. When loading
                        // later sets screenState to 0, update() therefore sees a change and opens
                        // the title screen.
                        this.choosingLanguage = false;
                        this.startLoading();
                        break;
                    }
                }
            }
            this.currentScreen.update();
            return;
        }
        if (this.loading) {
            // One loading step per frame so the progress bar can advance
            switch (this.loadStep) {
                // Steps 0, 3 and 5 load nothing and only give the progress bar extra frames.
                case 0:
                case 3:
                case 5: {
                    break;
                }
                case 1: {
                    // Labels must come before every build step, because the menus copy label
                    // strings and SoftKeys when they are constructed.
                    this.loadLabels();
                    break;
                }
                case 2: {
                    this.loadImages();
                    break;
                }
                case 4: {
                    // The status bar exists only from step 4 on, so setStatusVisible and the
                    // normal paint path need loading to have passed this point.
                    this.statusBar = new StatusBar();
                    break;
                }
                case 6: {
                    this.buildMainMenu();
                    break;
                }
                case 7: {
                    this.buildPlayMenu();
                    break;
                }
                case 8: {
                    this.buildContinueMenu();
                    break;
                }
                case 9: {
                    this.buildDifficultyMenu();
                    break;
                }
                case 10: {
                    this.buildNameMenus();
                    break;
                }
                case 11: {
                    this.buildConfigMenus();
                    break;
                }
                case 12: {
                    this.buildInfoMenu();
                    break;
                }
                case 13: {
                    this.buildPanels();
                    break;
                }
                case 14: {
                    this.buildHighScoresMenu();
                    break;
                }
                case 15: {
                    this.buildExitMenus();
                    break;
                }
                case 16: {
                    // The game view is built after the menus and is sized to the play area above
                    // the soft keys.
                    this.gameView = new QuizGame(this);
                    this.gameView.setMode(QuizGame.defaultMode);
                    this.gameView.setViewport(Game.playWidth, Game.playHeight);
                    break;
                }
                case 17: {
                    this.farewellScreen = new HelpScreen();
                    break;
                }
                case 18: {
                    this.titleScreen = new TitleScreen();
                    break;
                }
                case 19: {
                    this.buildOptionsMenu();
                    break;
                }
                default: {
                    // Step 20 ends loading and requests the title screen (state 0).
                    Game.screenState = 0;
                    this.loading = false;
                    break;
                }
            }
            // The step counter also drives the fill of the progress bar in paint().
            ++this.loadStep;
            // While loading continues, or if the game was paused when loading finished, this frame
            // stops here; otherwise the first screen switch happens in the same frame.
            if (this.loading || GameScreen.paused) {
                return;
            }
        }
        // A switch happens only when the requested state differs from the shown one. Defaults for
        // a typical menu screen are set first, and each case overrides what it needs.
        if (Game.shownState != Game.screenState) {
            // finished is copied into Game.finished after the switch; it is cleared for the title,
            // game and farewell screens.
            boolean finished = true;
            this.showsIdleHint = true;
            Dialog.setVisible(true);
            this.statusBar.setShown(true);
            this.statusBar.setHeaderShown(true);
            this.statusBar.setFooterShown(true);
            Game.questionIndex = 0;
            Game.round = Game.screenHeight;
            switch (Game.screenState) {
                case -1: {
                    this.currentScreen = this.optionsMenu;
                    this.statusBar.setTitle(this.labels[8]);
                    break;
                }
                // These language states fall through into the title screen case after updating the
                // locale.
                case 71:
                case 72:
                case 73:
                case 74: {
                    Game.selectedLanguage = Game.localeOffsets[Game.screenState - 71];
                    Game.selectedLocale = Game.localeCodes[Game.selectedLanguage];
                    if (Game.localeIndex != Game.selectedLanguage) {
                        Game.firstRun = true;
                    }
                }
                // The title screen hides the dialog and the status bar entirely.
                case 0: {
                    this.currentScreen = this.titleScreen;
                    finished = false;
                    this.showsIdleHint = false;
                    Dialog.setVisible(false);
                    this.statusBar.setShown(false);
                    this.statusBar.setTitle(null);
                    break;
                }
                case 1: {
                    this.currentScreen = this.mainMenu;
                    this.statusBar.setTitle(this.labels[0]);
                    // Returning to the main menu deactivates the game view and drops any
                    // continue-game mode.
                    this.gameView.active = false;
                    Game.continuingGame = false;
                    Game.elapsedFrames = 0;
                    Game.answerOrder[Game.elapsedFrames] = 1;
                    break;
                }
                case 2:
                case 60: {
                    this.statusBar.setFooterShown(false);
                    this.statusBar.setHeaderShown(false);
                    finished = false;
                    this.showsIdleHint = false;
                    this.currentScreen = this.gameView;
                    this.statusBar.setTitle(null);
                    // State 60 is the continue entry of the continue menu; both 2 and 60 show the
                    // game view without header or footer.
                    if (Game.screenState == 60) {
                        Game.continuingGame = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    this.currentScreen = this.configMenu;
                    this.statusBar.setTitle(this.labels[2]);
                    break;
                }
                case 12: {
                    this.currentScreen = this.farewellScreen;
                    this.statusBar.setTitle(null);
                    finished = false;
                    break;
                }
                case 14: {
                    this.currentScreen = this.playMenu;
                    this.statusBar.setTitle(this.labels[1]);
                    // The last play menu entry is enabled only once Game.hasWon is set;
                    // onPointerPressed and onPointerDragged block the same index.
                    final int lastIndex = this.playMenu.items.length - 1;
                    if (Game.hasWon) {
                        this.playMenu.items[lastIndex].enabled = true;
                        break;
                    }
                    this.playMenu.items[lastIndex].enabled = false;
                    break;
                }
                case 18: {
                    this.currentScreen = this.inGameMenu;
                    this.statusBar.setTitle(this.labels[19]);
                    break;
                }
                case 19: {
                    this.currentScreen = this.quitGameMenu;
                    this.statusBar.setTitle(this.labels[72]);
                    break;
                }
                case 20: {
                    this.currentScreen = this.exitMenu;
                    this.statusBar.setTitle(this.labels[5]);
                    break;
                }
                // State 21 keeps the current screen; the save and exit are handled after the
                // switch.
                case 21: {
                    break;
                }
                case 22: {
                    this.currentScreen = this.lastScoresMenu;
                    this.statusBar.setTitle(this.labels[31]);
                    break;
                }
                case 26: {
                    this.currentScreen = this.lastScoresPanel;
                    this.statusBar.setTitle(this.labels[32]);
                    this.showsIdleHint = false;
                    break;
                }
                case 29: {
                    this.currentScreen = this.aboutPanel;
                    this.statusBar.setTitle(this.labels[4]);
                    this.showsIdleHint = false;
                    break;
                }
                case 36: {
                    this.currentScreen = this.helpPanel;
                    this.statusBar.setTitle(this.labels[38]);
                    this.showsIdleHint = false;
                    break;
                }
                case 37: {
                    this.currentScreen = this.infoMenu;
                    this.statusBar.setTitle(this.labels[3]);
                    break;
                }
                case 38: {
                    this.currentScreen = this.highScoresMenu;
                    this.statusBar.setTitle(this.labels[32]);
                    // As with the play menu, the last high-score level unlocks only when hasWon is
                    // set.
                    final int lastLevelIndex = this.highScoresMenu.items.length - 1;
                    if (Game.hasWon) {
                        this.highScoresMenu.items[lastLevelIndex].enabled = true;
                        break;
                    }
                    this.highScoresMenu.items[lastLevelIndex].enabled = false;
                    break;
                }
                case 39: {
                    this.currentScreen = this.avatarPanel;
                    this.statusBar.setTitle(this.labels[54]);
                    break;
                }
                case 49: {
                    this.openPlayerOneMenu();
                    break;
                }
                case 50: {
                    this.openPlayerTwoMenu();
                    break;
                }
                // State 51 shows player one's mascot selector and state 52 shows player two's.
                case 51:
                case 52: {
                    if (Game.screenState == 52) {
                        this.currentScreen = this.playerTwoMascotSelector;
                    }
                    else {
                        this.currentScreen = this.playerOneMascotSelector;
                    }
                    this.statusBar.setTitle(this.labels[56]);
                    this.showsIdleHint = false;
                    break;
                }
                // States 53, 54 and 55 map to levelIndex 0, 1 and 2 for the score table panel; for
                // example, 54 gives level 1 with labels[54] as its title.
                case 53:
                case 54:
                case 55: {
                    this.currentScreen = this.tablePanel;
                    Game.levelIndex = Game.screenState - 53;
                    if (Game.levelIndex == 0) {
                        this.statusBar.setTitle(this.labels[53]);
                    }
                    else if (Game.levelIndex == 1) {
                        this.statusBar.setTitle(this.labels[54]);
                    }
                    else {
                        this.statusBar.setTitle(this.labels[37]);
                    }
                    this.showsIdleHint = false;
                    break;
                }
                // States 56 to 59 set gameMode 0 to 3 and a level. They show the continue menu
                // when that mode has a saved game, and otherwise go straight to that mode's first
                // setup screen.
                case 56: {
                    Game.gameMode = 0;
                    Game.levelIndex = 0;
                    if (Game.onePlayerSaved) {
                        this.currentScreen = this.continueMenu;
                        this.statusBar.setTitle(this.labels[34]);
                        break;
                    }
                    this.currentScreen = this.difficultyMenu;
                    this.statusBar.setTitle(this.labels[26]);
                    break;
                }
                case 57: {
                    Game.gameMode = 1;
                    Game.levelIndex = 0;
                    if (Game.twoPlayersSaved) {
                        this.currentScreen = this.continueMenu;
                        this.statusBar.setTitle(this.labels[35]);
                        break;
                    }
                    this.openPlayerOneMenu();
                    break;
                }
                case 58: {
                    Game.gameMode = 2;
                    Game.levelIndex = 1;
                    if (Game.quickPlaySaved) {
                        this.currentScreen = this.continueMenu;
                        this.statusBar.setTitle(this.labels[54]);
                        break;
                    }
                    this.currentScreen = this.avatarPanel;
                    this.statusBar.setTitle(this.labels[54]);
                    break;
                }
                case 59: {
                    Game.gameMode = 3;
                    Game.levelIndex = 2;
                    if (Game.championSaved) {
                        this.currentScreen = this.continueMenu;
                        this.statusBar.setTitle(this.labels[37]);
                        break;
                    }
                    this.openPlayerOneMenu();
                    break;
                }
                // State 61 starts a new game despite a saved one and routes by gameMode. Mode 0
                // gets the difficulty menu, mode 1 the name entry, and any other mode the avatar
                // panel.
                case 61: {
                    if (Game.gameMode == 0) {
                        this.currentScreen = this.difficultyMenu;
                        this.statusBar.setTitle(this.labels[26]);
                    }
                    else if (Game.gameMode == 1) {
                        this.openPlayerOneMenu();
                    }
                    else {
                        this.currentScreen = this.avatarPanel;
                        this.statusBar.setTitle(this.labels[54]);
                    }
                    Game.continuingGame = false;
                    break;
                }
                case 62:
                case 63:
                case 64: {
                    // States 62, 63 and 64 give difficulty 0, 1 and 2; name entry for player one
                    // follows.
                    Game.difficulty = Game.screenState - 62;
                    this.openPlayerOneMenu();
                    break;
                }
                // State 65 shows player one's character selector and state 66 shows player two's.
                case 65:
                case 66: {
                    if (Game.screenState == 66) {
                        this.currentScreen = this.playerTwoCharacterSelector;
                    }
                    else {
                        this.currentScreen = this.playerOneCharacterSelector;
                    }
                    this.statusBar.setTitle(this.labels[55]);
                    this.showsIdleHint = false;
                    break;
                }
                case 70: {
                    this.currentScreen = this.languageMenu;
                    break;
                }
                // Any unlisted state falls back to the main menu with a placeholder title.
                default: {
                    this.currentScreen = this.mainMenu;
                    this.statusBar.setTitle("-----");
                    break;
                }
            }
            Game.finished = finished;
            // State 21 saves and asks the canvas to exit instead of resetting a screen.
            if (Game.screenState == 21) {
                Game.finished = false;
                this.writeSaveData();
                this.canvas.exitGame();
            }
            else {
                this.currentScreen.reset();
            }
            // Recording the shown state stops the switch from repeating on the next frame.
            Game.shownState = Game.screenState;
        }
        this.statusBar.update();
        this.currentScreen.update();
        // The HUD runs only while showsIdleHint holds. That excludes the title, game, score table,
        // about, help, avatar and selector screens.
        if (this.showsIdleHint) {
            QuizGame.updateHud();
        }
        // An operator request is handled once: the flag is cleared first, the URL is opened
        // through platformRequest only when soundOn is set, and operator mode 1 also exits the
        // MIDlet. Any exception is ignored.
        if (Game.operatorRequested) {
            Game.operatorRequested = false;
            try {
                if (Game.soundOn) {
                    this.midlet.platformRequest(Game.operatorUrl);
                    if (Game.operatorMode == 1) {
                        this.midlet.exit();
                    }
                }
            }
            catch (Exception ex) {}
        }
    }

    public void openPlayerOneMenu() {
        // Shared by states 49, 57, 59, 61 and 62 to 64, so every route into name entry sets the
        // same title.
        this.currentScreen = this.playerOneMenu;
        this.statusBar.setTitle(this.labels[55]);
    }

    /**
     * Used for state 50.
     */
    public void openPlayerTwoMenu() {
        this.currentScreen = this.playerTwoMenu;
        this.statusBar.setTitle(this.labels[55]);
    }

    public void paint(final Graphics graphics) {
        // Labels may not exist during the language choice, so the pause notice there is a fixed
        // string.
        if (this.choosingLanguage) {
            graphics.setColor(4730514);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            if (GameScreen.paused) {
                Game.buttonRenderer.drawString(graphics, "Paused", Game.screenWidth / 2, Game.playHeight / 2, Graphics.TOP | Graphics.HCENTER);
            }
            else {
                this.currentScreen.render(graphics);
            }
            return;
        }
        if (this.loading) {
            final int height = this.canvas.getHeight();
            final int width = this.canvas.getWidth();
            graphics.setColor(4730514);
            graphics.fillRect(0, 0, width, height);
            if (GameScreen.paused) {
                // Labels are drawn only once loadLabels has run in step 1.
                if (this.labelsLoaded) {
                    this.textFont.drawString(graphics, this.labels[49], Game.screenWidth / 2, Game.playHeight / 2, Graphics.TOP | Graphics.HCENTER);
                }
            }
            else {
                if (this.labelsLoaded) {
                    graphics.setColor(16777215);
                    this.textFont.drawString(graphics, Game.labels[47], Game.centerX, Game.centerY, Graphics.TOP | Graphics.HCENTER);
                }
                // The bar is half the canvas wide and starts a quarter of the width in, so it is
                // centred; it sits two bar heights above the soft key area. For a 240x320 canvas
                // with 20-pixel soft keys, the bar is 120x16 at (60, 268).
                final int barWidth = width / 2;
                final int barHeight = height / 20;
                final int barX = barWidth / 2;
                final int barY = height - barHeight * 2 - Game.softKeyHeight;
                graphics.setColor(16777215);
                graphics.drawRect(barX, barY, barWidth, barHeight);
                graphics.setClip(barX + 1, barY + 1, barWidth - 1, barHeight - 1);
                // The fill width grows with loadStep; step 10 of 20, for example, gives
                // 100*10/20-2 = 48 pixels. The clip keeps the fill inside the outline.
                graphics.fillRect(barX + 1, barY + 1, 100 * this.loadStep / this.loadSteps - 2, barHeight - 1);
                // The clip is restored so that later drawing is not confined to the bar.
                graphics.setClip(0, 0, width, height);
            }
            return;
        }
        if (GameScreen.paused) {
            // When the game is paused, the status bar background, if the bar exists, is drawn
            // under the pause notice.
            if (this.statusBar != null) {
                this.statusBar.paintBackground(graphics);
            }
            if (this.labelsLoaded) {
                this.textFont.drawString(graphics, Game.labels[49], Game.screenWidth / 2, Game.playHeight / 2, Graphics.TOP | Graphics.HCENTER);
            }
        }
        else {
            // The drawing order is the status bar background, the current screen, the status bar
            // foreground and then the HUD on top.
            this.statusBar.paintBackground(graphics);
            this.currentScreen.render(graphics);
            this.statusBar.paintForeground(graphics);
            if (this.showsIdleHint) {
                QuizGame.paintHud(graphics);
            }
            // Resets the clip to the whole screen, since the screens and the HUD may have narrowed
            // it.
            graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        }
    }

    public int mapKey(final int keyCode, final int gameAction) {
        // Translates device keys into the game's own codes: 1 for LEFT, 2 for RIGHT, 3 for UP, 4
        // for DOWN, 5 for FIRE and 18 to 27 for number keys; 0 means no mapping.
        int result = 0;
        // Keys are ignored during the staged load.
        if (this.loading) {
            return result;
        }
        if (this.showsIdleHint) {
            QuizGame.resetHudTimer();
        }
        boolean numericEntry = false;
        // Only a PlayerMenu whose name is being edited gets all ten digits; elsewhere only the
        // corner digits 1, 3, 7 and 9 are mapped directly.
        if (this.currentScreen.equals(this.playerOneMenu) || this.currentScreen.equals(this.playerTwoMenu)) {
            final PlayerMenu playerMenu = (PlayerMenu)this.currentScreen;
            if (playerMenu.editingName) {
                numericEntry = true;
            }
        }
        // Digits 1 to 9 map to 18 to 26 and 0 maps to 27. Digit codes are checked before game
        // actions, so while a name is being edited the 2 key gives 19 even if the device also
        // reports it as UP; outside editing, the 2 key falls through to its game action and gives
        // 3.
        if (numericEntry) {
            switch (keyCode) {
                case Canvas.KEY_NUM0: {
                    result = 27;
                    break;
                }
                case Canvas.KEY_NUM1: {
                    result = 18;
                    break;
                }
                case Canvas.KEY_NUM2: {
                    result = 19;
                    break;
                }
                case Canvas.KEY_NUM3: {
                    result = 20;
                    break;
                }
                case Canvas.KEY_NUM4: {
                    result = 21;
                    break;
                }
                case Canvas.KEY_NUM5: {
                    result = 22;
                    break;
                }
                case Canvas.KEY_NUM6: {
                    result = 23;
                    break;
                }
                case Canvas.KEY_NUM7: {
                    result = 24;
                    break;
                }
                case Canvas.KEY_NUM8: {
                    result = 25;
                    break;
                }
                case Canvas.KEY_NUM9: {
                    result = 26;
                    break;
                }
            }
        }
        else {
            switch (keyCode) {
                case Canvas.KEY_NUM1: {
                    result = 18;
                    break;
                }
                case Canvas.KEY_NUM3: {
                    result = 20;
                    break;
                }
                case Canvas.KEY_NUM7: {
                    result = 24;
                    break;
                }
                case Canvas.KEY_NUM9: {
                    result = 26;
                    break;
                }
            }
        }
        if (result != 0) {
            return result;
        }
        // Game actions come from the canvas; any other key, such as a soft key, returns 0.
        switch (gameAction) {
            case Canvas.DOWN: {
                result = 4;
                break;
            }
            case Canvas.UP: {
                result = 3;
                break;
            }
            case Canvas.LEFT: {
                result = 1;
                break;
            }
            case Canvas.RIGHT: {
                result = 2;
                break;
            }
            case Canvas.FIRE: {
                result = 5;
                break;
            }
        }
        return result;
    }

    public void handleKey(final int key) {
        // Keys are dropped while loading; during the language choice they go to the language menu.
        if (!this.loading) {
            this.currentScreen.onKey(key);
        }
    }

    public void setStatusVisible(final boolean visible) {
        // Valid only after loading step 4 has created the status bar.
        this.statusBar.setStatusVisible(visible);
    }

    private void buildLanguageMenu() {
        // One entry per offered locale, and entry i carries action 71+i. update() handles only
        // states 71 to 74, so only the first four entries lead anywhere.
        final int length = Game.localeOffsets.length;
        final String[] names = new String[length];
        final int[] actions = new int[length];
        final SoftKeys[] softKeys = new SoftKeys[length];
        for (int i = 0; i < length; ++i) {
            names[i] = Game.localeNames[Game.localeOffsets[i]];
            actions[i] = 71 + i;
            // The select soft key label is taken per entry from selectLabels, using the same
            // locale offset as the entry's name.
            softKeys[i] = new SoftKeys(Game.selectLabels[Game.localeOffsets[i]], 6, Game.emptyLabel, 0);
        }
        this.languageMenu = new ListMenu(names, softKeys, actions, 12);
        this.registerHitBoxes(GameScreen.languageMenuId, this.languageMenu);
    }

    private void buildOptionsMenu() {
        // The settings rows show their on/off text as it is at build time; step 19 builds this
        // menu after labels and onOffNames exist.
        final String firstOption = this.labels[8] + ": " + Game.onOffNames[Game.soundSetting];
        final String secondOption = this.labels[9] + ": " + Game.onOffNames[Game.vibrationSetting];
        final String[] names = { firstOption, secondOption, this.labels[24] };
        // The two settings rows carry action -4, like the settings rows of the config and in-game
        // menus; the third row requests state 1, the main menu.
        final int[] actions = { -4, -4, 1 };
        final SoftKeys[] softKeys = { Game.changeExitKeys, Game.changeExitKeys, Game.selectExitKeys };
        this.optionsMenu = new OptionsMenu(names, softKeys, actions, 12);
        this.registerHitBoxes(GameScreen.optionsMenuId, this.optionsMenu);
    }

    private void buildMainMenu() {
        String[] names;
        int[] actions;
        // The fifth entry varies. With answerTexts set it is the operator menu text with action
        // 48; in operator modes 1 and 2 it is the same text with action 47; otherwise it is the
        // exit label leading to state 20, the exit confirmation menu.
        if (Game.answerTexts != null) {
            names = new String[] { this.labels[1], this.labels[2], this.labels[3], this.labels[32], Game.operatorMenu };
            actions = new int[] { 14, 3, 37, 38, 48 };
        }
        else if (Game.operatorMode == 2 || Game.operatorMode == 1) {
            names = new String[] { this.labels[1], this.labels[2], this.labels[3], this.labels[32], Game.operatorMenu };
            actions = new int[] { 14, 3, 37, 38, 47 };
        }
        else {
            names = new String[] { this.labels[1], this.labels[2], this.labels[3], this.labels[32], this.labels[5] };
            actions = new int[] { 14, 3, 37, 38, 20 };
        }
        final SoftKeys[] softKeys = { Game.selectExitKeys, Game.selectExitKeys, Game.selectExitKeys, Game.selectExitKeys, Game.selectExitKeys };
        this.mainMenu = new ListMenu(names, softKeys, actions, 20);
        this.registerHitBoxes(GameScreen.mainMenuId, this.mainMenu);
    }

    private void buildPlayMenu() {
        // The entries lead to states 56 to 59, and the fourth stays locked until hasWon is set.
        final String[] names = { this.labels[34], this.labels[35], this.labels[54], this.labels[37] };
        final int[] actions = { 56, 57, 58, 59 };
        final SoftKeys[] softKeys = { Game.selectBackKeys, Game.selectBackKeys, Game.selectBackKeys, Game.selectBackKeys };
        this.playMenu = new ListMenu(names, softKeys, actions, 1);
        this.registerHitBoxes(GameScreen.playMenuId, this.playMenu);
    }

    private void buildContinueMenu() {
        // Action 60 continues the saved game and 61 starts over. The menu is shared by all four
        // game modes, and each mode's state sets the title.
        final String[] names = { this.labels[22], this.labels[71] };
        final int[] actions = { 60, 61 };
        final SoftKeys[] softKeys = { Game.selectBackKeys, Game.selectBackKeys, Game.selectBackKeys };
        this.continueMenu = new ListMenu(names, softKeys, actions, 14);
        this.registerHitBoxes(GameScreen.continueMenuId, this.continueMenu);
    }

    private void buildDifficultyMenu() {
        // update() turns actions 62 to 64 into difficulty 0 to 2.
        final String[] names = { this.labels[27], this.labels[28], this.labels[29] };
        final int[] actions = { 62, 63, 64 };
        final SoftKeys[] softKeys = { Game.selectBackKeys, Game.selectBackKeys, Game.selectBackKeys };
        this.difficultyMenu = new ListMenu(names, softKeys, actions, 14);
        this.registerHitBoxes(GameScreen.difficultyMenuId, this.difficultyMenu);
    }

    private void buildNameMenus() {
        // Each name menu holds the player's current name as an entry with action 46, plus an entry
        // leading to that player's character selector (65 or 66). This step therefore needs
        // playerNames to be set, either from the save or from loadLabels.
        final String[] playerOneNames = { Game.playerNames[0], this.labels[18] };
        final SoftKeys[] playerOneKeys = { Game.editBackKeys, Game.selectBackKeys };
        final int[] playerOneActions = { 46, 65 };
        this.playerOneMenu = new PlayerMenu(0, playerOneNames, playerOneKeys, playerOneActions, 14, Game.doneDeleteKeys);
        final String[] playerTwoNames = { Game.playerNames[1], this.labels[18] };
        final SoftKeys[] playerTwoKeys = { Game.editBackKeys, Game.selectBackKeys };
        final int[] playerTwoActions = { 46, 66 };
        this.playerTwoMenu = new PlayerMenu(1, playerTwoNames, playerTwoKeys, playerTwoActions, 51, Game.doneDeleteKeys);
        // The first argument is 0 for the two character selectors and 1 for the two mascot
        // selectors, and the second is the player index. The trailing state numbers come from 49
        // or 50 (the player's name menu) and from 51, 52 or 2 (the mascot selectors or the game
        // screen).
        this.playerOneCharacterSelector = new Selector(0, 0, Game.selectBackKeys, Game.backKeys, 49, 51);
        this.playerTwoCharacterSelector = new Selector(0, 1, Game.selectBackKeys, Game.backKeys, 50, 52);
        this.playerOneMascotSelector = new Selector(1, 0, Game.selectBackKeys, Game.backKeys, 49, 2);
        this.playerTwoMascotSelector = new Selector(1, 1, Game.selectBackKeys, Game.backKeys, 50, 2);
        this.registerHitBoxes(GameScreen.playerOneMenuId, this.playerOneMenu);
        this.registerHitBoxes(GameScreen.playerTwoMenuId, this.playerTwoMenu);
        // Measured here so that onPointerPressed can locate the selector band; the value is -1 if
        // the image fails to load.
        this.panelHeight = this.measurePanelHeight();
    }

    private void buildConfigMenus() {
        // Built once, so the settings text reflects soundSetting and vibrationSetting as they are
        // at load time.
        final String firstOption = this.labels[8] + ": " + Game.onOffNames[Game.soundSetting];
        final String secondOption = this.labels[9] + ": " + Game.onOffNames[Game.vibrationSetting];
        final String extraLabel = this.labels[72];
        final SoftKeys[] configKeys = { Game.changeBackKeys, Game.changeBackKeys, Game.selectBackKeys };
        final String[] configNames = { firstOption, secondOption, this.labels[33] };
        // Config menu: two settings rows, then state 22 for the last-scores menu.
        final int[] configActions = { -4, -4, 22 };
        this.configMenu = new OptionsMenu(configNames, configKeys, configActions, 1);
        final SoftKeys[] inGameKeys = { Game.changeBackKeys, Game.changeBackKeys, Game.selectBackKeys, Game.selectBackKeys };
        final String[] inGameNames = { firstOption, secondOption, this.labels[38], extraLabel };
        // The in-game menu adds help (state 36) and the quit confirmation (state 19).
        final int[] inGameActions = { -4, -4, 36, 19 };
        this.inGameMenu = new OptionsMenu(inGameNames, inGameKeys, inGameActions, 2);
        final String[] lastScoresNames = { this.labels[12], this.labels[13] };
        final SoftKeys[] lastScoresKeys = { Game.selectBackKeys, Game.selectBackKeys };
        // Last-scores menu: state 26 opens the scores panel and state 3 returns to the config
        // menu.
        final int[] lastScoresActions = { 26, 3 };
        this.lastScoresMenu = new ListMenu(lastScoresNames, lastScoresKeys, lastScoresActions, 3);
        this.registerHitBoxes(GameScreen.configMenuId, this.configMenu);
        this.registerHitBoxes(GameScreen.inGameMenuId, this.inGameMenu);
        this.registerHitBoxes(GameScreen.lastScoresMenuId, this.lastScoresMenu);
    }

    private void buildInfoMenu() {
        // State 36 shows the help panel and state 29 the about panel.
        final String[] names = { this.labels[38], this.labels[4] };
        final int[] actions = { 36, 29 };
        final SoftKeys[] softKeys = { Game.selectBackKeys, Game.selectBackKeys };
        this.infoMenu = new ListMenu(names, softKeys, actions, 1);
        this.registerHitBoxes(GameScreen.infoMenuId, this.infoMenu);
    }

    private void buildPanels() {
        // Every panel shares one box: 75% of the play width, centred, from panelTop to the bottom
        // of the play area. For a 240-wide, 300-tall play area with panelTop 50, that is 180x250
        // at x=30.
        final int boxWidth = Game.playWidth * 75 / 100;
        final int boxHeight = Game.playHeight - Game.panelTop;
        final int boxX = Game.centerX - boxWidth / 2;
        this.helpPanel = new Button(boxX, Game.panelTop, boxWidth, boxHeight, Game.backKeys, 37, 1, 5207019);
        this.aboutPanel = new Button(boxX, Game.panelTop, boxWidth, boxHeight, Game.backKeys, 37, 3, 5207019);
        this.tablePanel = new Button(boxX, Game.panelTop, boxWidth, boxHeight, Game.backKeys, 38, 4, 5207019);
        this.lastScoresPanel = new Button(boxX, Game.panelTop, boxWidth, boxHeight, Game.doneKeys, 1, 4, 5207019);
        this.avatarPanel = new ScrollPanel(boxX, Game.panelTop, boxWidth, boxHeight, Game.selectBackKeys, 1, 5207019);
    }

    private void buildHighScoresMenu() {
        final String[] names = { this.labels[53], this.labels[54], this.labels[37] };
        // Actions 53 to 55 open the score table for levels 0 to 2, and the third stays locked
        // until hasWon is set.
        final int[] actions = { 53, 54, 55 };
        final SoftKeys[] softKeys = { Game.selectBackKeys, Game.selectBackKeys, Game.selectBackKeys };
        this.highScoresMenu = new ListMenu(names, softKeys, actions, 1);
        this.registerHitBoxes(GameScreen.highScoresMenuId, this.highScoresMenu);
    }

    private void buildExitMenus() {
        // Both confirmation menus share labels and keys. The exit menu goes to state 12 (the
        // farewell screen) or back to the main menu; the quit-game menu goes to the main menu or
        // back to the in-game menu (state 18).
        final String[] names = { this.labels[12], this.labels[13] };
        final SoftKeys[] softKeys = { Game.selectBackKeys, Game.selectBackKeys };
        final int[] exitActions = { 12, 1 };
        this.exitMenu = new ListMenu(names, softKeys, exitActions, 1);
        final int[] quitGameActions = { 1, 18 };
        this.quitGameMenu = new ListMenu(names, softKeys, quitGameActions, 2);
        this.registerHitBoxes(GameScreen.quitGameMenuId, this.quitGameMenu);
        this.registerHitBoxes(GameScreen.exitMenuId, this.exitMenu);
    }

    public void onPointerPressed(final int x, final int y) {
        // Taps are dispatched by the type of the current screen; the game view gets the raw
        // coordinates.
        if (this.currentScreen.equals(this.gameView)) {
            this.gameView.pointerPressed(x, y);
        }
        else if (this.currentScreen instanceof Selector) {
            // The selector band is centred vertically on the panel height: with a play height of
            // 300 and panelHeight 100, top is 100 and taps between y 100 and 200 count. The shift
            // applies after the subtraction.
            final int top = Game.playHeight - this.panelHeight >> 1;
            if (y >= top && y <= Game.playHeight - top) {
                // The thumbnail width is the strip width divided by mascotCount; character
                // selectors use the character strip instead.
                int width = Game.mascotsImage.getWidth() / Game.mascotCount;
                if (this.currentScreen.equals(this.playerOneCharacterSelector) || this.currentScreen.equals(this.playerTwoCharacterSelector)) {
                    width = Game.charactersImage.getWidth() / Game.mascotCount;
                }
                // Splits the screen into a left side, the centre thumbnail and a right side. With
                // a 240-pixel screen and a 40-pixel thumbnail, sideWidth is 100, so x up to 100
                // sends 1, x from 101 to 139 sends 5, and x from 140 sends 2.
                final int sideWidth = Game.screenWidth - width >> 1;
                if (x <= sideWidth) {
                    this.currentScreen.onKey(1);
                }
                else if (x > sideWidth && x < Game.screenWidth - sideWidth) {
                    this.currentScreen.onKey(5);
                }
                else if (x >= Game.screenWidth - sideWidth) {
                    this.currentScreen.onKey(2);
                }
            }
        }
        else if (this.currentScreen instanceof ScrollPanel) {
            // Taps inside the arrow rectangles, whose position is held in Game, send key 1 or 2 to
            // the scroll panel.
            if (y >= Game.arrowTop && y <= Game.arrowTop + Game.arrowHeight) {
                if (x >= Game.leftArrowX && x <= Game.leftArrowX + Game.arrowWidth) {
                    this.currentScreen.onKey(1);
                }
                else if (x >= Game.rightArrowX && x <= Game.rightArrowX + Game.arrowWidth) {
                    this.currentScreen.onKey(2);
                }
            }
        }
        else if (this.currentScreen instanceof Menu) {
            // A press only moves the menu cursor; activation happens on a drag, in
            // onPointerDragged.
            final int menuId = this.findMenuId((Menu)this.currentScreen);
            if (menuId > -1) {
                this.setMenuCursor((Menu)this.currentScreen, menuId, x, y);
            }
        }
        else if (this.currentScreen.equals(this.helpPanel)) {
            // The help panel has two tap zones in a band two soft keys tall at the bottom of the
            // play area. The second quarter of the width sends 3 and the third quarter sends 4; an
            // x exactly at the middle counts for the first zone.
            final int quarter = Game.screenWidth >> 2;
            final int half = Game.screenWidth >> 1;
            final int buttonTop = Game.playHeight - (Game.softKeyHeight << 1);
            if (y >= buttonTop && y <= buttonTop + (Game.softKeyHeight << 1)) {
                if (x >= quarter && x <= half) {
                    this.currentScreen.onKey(3);
                }
                else if (x >= half && x <= half + quarter) {
                    this.currentScreen.onKey(4);
                }
            }
        }
    }

    public void onPointerDragged(final int x, final int y) {
        // A drag on a menu uses the same hit-box lookup as a press to find the item under the
        // point.
        if (this.currentScreen.equals(this.gameView)) {
            this.gameView.pointerDragged(x, y);
        }
        else if (this.currentScreen instanceof Menu) {
            final int menuId = this.findMenuId((Menu)this.currentScreen);
            if (menuId > -1) {
                this.activateMenuItem((Menu)this.currentScreen, menuId, x, y);
            }
        }
    }

    private int findMenuId(final Menu menu) {
        // Identifies the menu from currentScreen, which is the object both callers pass in; -1
        // means the screen has no registered hit boxes.
        if (this.currentScreen.equals(this.languageMenu)) {
            return GameScreen.languageMenuId;
        }
        if (this.currentScreen.equals(this.optionsMenu)) {
            return GameScreen.optionsMenuId;
        }
        if (this.currentScreen.equals(this.mainMenu)) {
            return GameScreen.mainMenuId;
        }
        if (this.currentScreen.equals(this.playMenu)) {
            return GameScreen.playMenuId;
        }
        if (this.currentScreen.equals(this.continueMenu)) {
            return GameScreen.continueMenuId;
        }
        if (this.currentScreen.equals(this.difficultyMenu)) {
            return GameScreen.difficultyMenuId;
        }
        if (this.currentScreen.equals(this.playerOneMenu)) {
            return GameScreen.playerOneMenuId;
        }
        if (this.currentScreen.equals(this.playerTwoMenu)) {
            return GameScreen.playerTwoMenuId;
        }
        if (this.currentScreen.equals(this.configMenu)) {
            return GameScreen.configMenuId;
        }
        if (this.currentScreen.equals(this.inGameMenu)) {
            return GameScreen.inGameMenuId;
        }
        if (this.currentScreen.equals(this.lastScoresMenu)) {
            return GameScreen.lastScoresMenuId;
        }
        if (this.currentScreen.equals(this.infoMenu)) {
            return GameScreen.infoMenuId;
        }
        if (this.currentScreen.equals(this.highScoresMenu)) {
            return GameScreen.highScoresMenuId;
        }
        if (this.currentScreen.equals(this.quitGameMenu)) {
            return GameScreen.quitGameMenuId;
        }
        if (this.currentScreen.equals(this.exitMenu)) {
            return GameScreen.exitMenuId;
        }
        return -1;
    }

    private void setMenuCursor(final Menu menu, final int menuId, final int x, final int y) {
        // Returns without change when the point misses every item, or when it hits a locked entry:
        // index 3 of the play menu or index 2 of the high-score menu before hasWon is set.
        final int hitBox = this.findHitBox(menuId, x, y);
        if (hitBox > -1) {
            if (menu.equals(this.playMenu) && !Game.hasWon && hitBox == 3) {
                return;
            }
            if (menu.equals(this.highScoresMenu) && !Game.hasWon && hitBox == 2) {
                return;
            }
            menu.selectedIndex = hitBox;
        }
    }

    private void activateMenuItem(final Menu menu, final int menuId, final int x, final int y) {
        // Uses the same lock rules as setMenuCursor. On a hit the menu receives 5; the hit index
        // is not written to selectedIndex here, so the cursor stays where the preceding press put
        // it.
        final int hitBox = this.findHitBox(menuId, x, y);
        if (hitBox > -1) {
            if (menu.equals(this.playMenu) && !Game.hasWon && hitBox == 3) {
                return;
            }
            if (menu.equals(this.highScoresMenu) && !Game.hasWon && hitBox == 2) {
                return;
            }
            menu.onKey(5);
        }
    }

    private int measurePanelHeight() {
        // -1 signals a failed load, and the exception is swallowed.
        int height = -1;
        try {
            height = ResourceLoader.loadImage("/mascot-panel-full.png").getHeight();
        }
        catch (Exception ex) {}
        return height;
    }

    // Stores each item's box as {left, top, width, height}
    private void registerHitBoxes(final int menuId, final Menu menu) {
        // Item x is the centre, so left = x - width/2; an item at x 120 with width 80 gets a box
        // from 80 to 200. The boxes are a snapshot taken at build time.
        this.menuHitBoxes[menuId] = new int[menu.items.length][4];
        for (int i = 0; i < this.menuHitBoxes[menuId].length; ++i) {
            this.menuHitBoxes[menuId][i][0] = menu.items[i].x - (menu.items[i].width >> 1);
            this.menuHitBoxes[menuId][i][1] = menu.items[i].y;
            this.menuHitBoxes[menuId][i][2] = menu.items[i].width;
            this.menuHitBoxes[menuId][i][3] = menu.items[i].height;
        }
    }

    private int findHitBox(final int menuId, final int x, final int y) {
        // Edges are inclusive, and the first matching item wins when boxes overlap; -1 is returned
        // when nothing matches.
        for (int i = 0; i < this.menuHitBoxes[menuId].length; ++i) {
            final int left = this.menuHitBoxes[menuId][i][0];
            final int top = this.menuHitBoxes[menuId][i][1];
            final int right = left + this.menuHitBoxes[menuId][i][2];
            final int bottom = top + this.menuHitBoxes[menuId][i][3];
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return i;
            }
        }
        return -1;
    }
}
