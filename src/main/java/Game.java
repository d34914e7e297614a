/*
 * Holds the program's shared state as public static fields that other classes read and write
 * directly, so every screen sees the same values. HighScoreList reads screenState, scoreDirty,
 * score, levelIndex and playerIndex and writes new rows into highScores and highScoreNames. Both
 * list classes time their animation from framesPerSecond and size themselves from screenWidth and
 * screenHeight. Several arrays are matched by index, so a new entry in one needs a partner at the
 * same position in the others.
 */
import javax.microedition.lcdui.Image;

public class Game {
        
		public static int questionIndex;
        
		public static int round;
        
		public static int operatorMode;
        
		public static String operatorMenu;
        
		public static String operatorUrl;
        
		public static String operatorPrompt;
        
		public static String operatorMessage;
        
		public static String operatorLogo;
        
		public static String[] answerTexts;
        
		public static boolean soundOn;
        
		public static boolean operatorRequested;
        
		/**
		 * Frames per second; HighScoreList derives its blink period and scroll delay from it, so
		 * it must be set before one is built, or both come out as zero.
		 */
		public static int framesPerSecond;
        
		/** Screen width. */
		public static int screenWidth;
        
		/** Screen height. */
		public static int screenHeight;
        
		public static int playWidth;
        
		public static int playHeight;
        
		public static int centerX;
        
		public static int centerY;
        
		public static boolean paused;
        
		public static int shownState;
        
		/** Current screen state. */
		public static int screenState;
        
		public static boolean loaded;
        
		public static boolean labelsLoaded;
        
		public static boolean finished;
        
		public static boolean answered;
        
		public static boolean wrongAnswer;
        
		public static int maxRounds;
        
		public static boolean timeUp;
        
		public static String appVersion;
        
		public static int panelTop;
        
		public static int bonusPoints;
        
		/** Set when a score is waiting to be entered into the table. */
		public static boolean scoreDirty;
        
		public static boolean soundEffects;
        
		/** Player score. */
		public static int score;
        
		public static int softKeyHeight;
        
		public static int streak;
        
		/** Active player. */
		public static int playerIndex;
        
		public static short version;
        
		public static boolean tutorialShown;
        
		public static int scrollStep;
        
		public static int[] spacings;
        
		public static String[] onOffNames;
        
		public static String[] hintTexts;
        
		public static String[] buttonLabels;
        
		public static int soundSetting;
        
		public static int vibrationSetting;
        
		public static int selectedItem;
        
		public static int difficulty;
        
		public static Image lozengeImage;
        
		public static Image selectedLozengeImage;
        
		public static Image iconImage;
        
		public static Image disabledLozengeImage;
        
		public static Image redLozengeImage;
        
		public static int[] cellWidths;
        
		public static int progress;

		/**
		 * Four entries in the same order as playerImagePaths, so one index picks a name and its
		 * image path.
		 */
		public static String[] avatarNames = {"Boy", "Girl", "SuperHero", "Alien"};
        
		/** All player image filenames. */
		public static final String[] playerImagePaths = {"/boy_1.png", "/girl_1.png", "/unlock_1.png", "/unlock_2.png"};
        
		/** All player names. */
		public static String[] playerNames = new String[2];
        
		/**
		 * Like playerNames, each per-player array here holds two entries, so only index 0 or 1 is
		 * valid.
		 */
		public static int[] playerScores = new int[2];
        
		public static int[] playerRounds = new int[2];
        
		public static int[] playerStreaks = new int[2];
        
		public static int[] playerBonuses = new int[2];
        
		/** Sound names. */
		public static String[] soundNames = {"title", "jingle", "correct", "wrong", "buzzer", "topanswer", "ticktocklong", "whip2", "chimeup2"};
        
		public static String[] labels;
        
		public static int textLeft;
        
		public static int headerHeight;
        
		public static int textWidth;
        
		public static int bodyHeight;
        
		public static int titleTop;
        
		public static BitmapFont titleRenderer;
             
		public static BitmapFont buttonRenderer;
            
		public static BitmapFont scoreRenderer;
            
		public static BitmapFont hintRenderer;
            
		public static BitmapFont answerRenderer;
            
		public static BitmapFont timerRenderer;

		/**
		 * Names matched by index with highScores, level by level; HighScoreList.reset shifts both
		 * arrays together so each name stays beside its score. Left null here, so both tables must
		 * be allocated before a score is inserted.
		 */
		public static String[][] highScoreNames;

		/**
		 * Ten entries, the same count as scoreCount.
		 */
		public static String[] personNames = {"Daniel","Chloe","Ronaldo","Amy","Liam","Connor","Andrea","Grace","Thomas","Sara"};

		/**
		 * For each level, scoreCount scores from highest to lowest. HighScoreList.reset stops at
		 * the first entry the new score beats, so a tie ranks below the stored score, and the
		 * order holds only if the table starts sorted.
		 */
		public static int[][] highScores;

		/**
		 * Three rows of ten values, each falling from left to right; scoreCount and levelCount are
		 * read from this shape, so adding a column or a row changes them.
		 */
		public static final int[][] levelPrizes = {{      750,      700,      650,      600,      550,      500,      400,      300,      200,      100, },
				{      1000,      900,      800,      700,      600,      500,      400,      300,      200,      100 },
				{      3000,      2500,      2000,      1500,      1200,      1000,      800,      500,      300,      150 }};

		/**
		 * Ten, the length of the first row; HighScoreList treats it as the table length and uses
		 * scoreCount + 1 as a row index that no table row has.
		 */
		public static final int scoreCount = Game.levelPrizes[0].length;

		public static final int levelCount = Game.levelPrizes.length;

		/**
		 * Picks the row of highScores and highScoreNames that HighScoreList draws and inserts
		 * into, so it must be a valid row index of both.
		 */
		public static int levelIndex;

		public static final char[] alphabet = {
				'A', 'B', 'C', 'D', 'E', 'F', 'G',
				'H', 'I', 'J', 'K', 'L', 'M', 'N',
				'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z',
				};	

		/**
		 * Refers to the same array as alphabet, not a copy, so changing an element through either
		 * name changes both.
		 */
		public static final char[] keyboardLetters = Game.alphabet; 

		public static byte[][] savedRecords;

		public static byte[] saveBuffer;

		/**
		 * The only boolean field here that starts as true.
		 */
		public static boolean firstRun = true;

		public static boolean resumeAllowed;

		/**
		 * Four slots, each null until a byte array is stored in it.
		 */
		public static byte[][] savedGames = new byte[4][];

		public static boolean onePlayerSaved;

		public static boolean twoPlayersSaved;

		public static boolean quickPlaySaved;

		public static boolean championSaved;

		public static boolean continuingGame;

		public static int modeOne = 0;
		
		public static int modeTwo = 1;
		
		public static boolean hasWon;
		
		public static String[] characterKeys = {"char1", "char2", "char3", "char4", "char5", "char6"};
		
		public static String[] mascotKeys = {"mascot1", "mascot2", "mascot3", "mascot4", "mascot5"};
		
		/**
		 * Five, derived from mascotKeys so it follows that array's length.
		 */
		public static final int mascotCount = Game.mascotKeys.length;
		
		public static String defaultPlayerName = "MORGAN";
		
		public static String defaultPlayerSurname = "ELLIS";
		
		/**
		 * Six, derived from characterKeys; characterNames below is sized from it and its entries
		 * stay null until assigned.
		 */
		public static final int characterCount = Game.characterKeys.length;
		
		public static String[] characterNames = new String[Game.characterCount];
		
		public static int hintIndex;
		
		public static int lastHint;
		
		public static int clockWidth;
		
		public static int correctCount;
		
		public static int gameMode;
		
		public static int highlight;
		
		public static int avatarIndex;
		
		public static int[] playerCharacters = new int[2];
		
		public static int[] playerMascots = new int[2];
		
		public static int animOffset;
		
		public static int[] answerOrder;
		
		public static int elapsedFrames;
		
		public static int savedTicks;
		
		public static String emptyLabel;
		
		public static SoftKeys selectBackKeys;
		
		public static SoftKeys selectExitKeys;
		
		public static SoftKeys backKeys;
		
		public static SoftKeys changeExitKeys;
		
		public static SoftKeys editBackKeys;
		
		public static SoftKeys doneDeleteKeys;
		
		public static SoftKeys changeBackKeys;
		
		public static SoftKeys doneKeys;
		
		public static SoftKeys noKeys;
		
		public static SoftKeys selectMenuKeys;
		
		public static SoftKeys selectKeys;
		
		public static SoftKeys nextMenuKeys;
		
		public static SoftKeys nextKeys;
		
		public static SoftKeys shareButton;
		
		public static SoftKeys menuKeys;
		
		public static SoftKeys girlButton;
		
		public static SoftKeys heroButton;
		
		public static SoftKeys alienButton;
		
		public static Image leftArrowImage;
		
		public static Image rightArrowImage;
		
		public static Image charactersImage;
		
		public static Image blankCharacterImage;
		
		public static Image mascotsImage;
		
		public static Image blankMascotImage;
		
		public static Image bodyImage;
		
		public static int screenX;
		
		public static int leftArrowX;
		
		public static int rightArrowX;
		
		public static int arrowTop;
		
		public static int arrowWidth;
		
		public static int arrowHeight;
		
		public static String selectedLocale;
		
		public static int selectedLanguage;
		
		public static int localeIndex;
		
		public static int[] localeOffsets;
		
		/**
		 * Seven locales; localeNames, selectLabels and orientationMessages list the same seven in
		 * the same order, so one index picks a code, its display name, its select label and its
		 * rotation prompt.
		 */
		public static String[] localeCodes = {"en", "fr", "de", "it", "es", "pt", "au"};
		
		/**
		 * Accented letters are written as Unicode escapes, which keeps the source file in plain
		 * ASCII.
		 */
		public static String[] localeNames = {"English", "Fran\u00e7ais", "Deutsch", "Italiano", "Espa\u00f1ol", "Portugu\u00eas",
				"Australian"};
		
		public static String[] selectLabels = {"Select", "S\u00e9lect.", "W\u00e4hlen", "Scegli", "Sel.", "Selec.", "Select"};
		
		/**
		 * The first and last entries carry the same English text.
		 */
		public static String[] orientationMessages = {"Please change the orientation of the screen to view this application",
				"Veuillez modifier l'orientation de l'\u00e9cran pour voir cette application.",
				"Bitte \u00e4ndere die Ausrichtung des Bildschirms f\u00fcr diese Anwendung.",
				"Modifica l'orientamento dello schermo per visualizzare questa applicazione",
				"Para ver la aplicaci\u00f3n, cambia la orientaci\u00f3n de la pantalla.",
				"Por favor modificar a orienta\u00e7\u00e3o do ecr\u00e3 para visualizar esta aplica\u00e7\u00e3o",
				"Please change the orientation of the screen to view this application"};

}
