package unnamed;

/**
 * Background loader thread.
 */
final class LoaderTask implements Runnable {

    private final GameCanvas owner;

    /**
     * Runs one step of the startup state machine; the action depends on the GameCanvas state at
     * run time.
     */
    LoaderTask(GameCanvas owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            // Any exception below is swallowed, leaving the state where it was.
            switch (GameCanvas.getState()) {
            case 0:
                // Screen size has to be known before anything layout-based is scaled.
                GameConstants.screenHeight = owner.getHeight();
                GameConstants.screenWidth = owner.getWidth();
                System.out.println(new StringBuffer().append("from class laoder   :: getWidth: ").append(GameConstants.screenWidth).append(" Height :").append(GameConstants.screenHeight).toString());
                // Holds for one second before moving to state 2.
                GameUtils.sleep(1000);
                GameCanvas.setState(2);
                break;

            case 1:
                GameConstants.screenHeight = GameCanvas.getInstance().getHeight();
                GameConstants.screenWidth = GameCanvas.getInstance().getWidth();
                GameUtils.sleep(1000);
                GameCanvas.setState(2);
                break;

            // The splash image is unloaded before the views are built.
            case 4:
                GameConstants.splashImage.unload();
                GameCanvas.resetStates();
                owner.initViews();
                GameCanvas.setState(5);
                return;

            case 6:
                GameCanvas.syncScoreData();
                GameCanvas.resetScreens();
                GameCanvas.initStats();
                GameCanvas.getMainScreen(owner).loadResources();
                GameCanvas.getMainScreen(owner).startLevel();
                GameCanvas.setState(STATE_MAIN_SCREEN);
                break;

            case 7:
            {
                // Count the play once and store the new total
                int count = GameConstants.playedCount;
                if (count <= GameConstants.maxPlays) {
                    // When playedCount is already ahead of playedCounted, only the counter catches
                    // up and nothing is written to storage.
                    if (GameConstants.playedCount > GameConstants.playedCounted) {
                        GameConstants.playedCounted++;
                    } else {
                        GameConstants.playedCount = count + 1;
                        GameConstants.playedCounted++;
                        RecordStore.write(
                            GameConstants.recordTotalPlayedKey,
                            new StringBuffer().append("").append(GameConstants.playedCount).toString().getBytes());
                    }
                }

                GameCanvas.syncScoreData();
                GameCanvas.getMainScreen(owner).loadResources();
                GameCanvas.getMainScreen(owner).startLevel();
                GameCanvas.setState(STATE_MAIN_SCREEN);
                break;
            }

            default:
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * State set after a level finishes loading in states 6 and 7.
     */
    static final int STATE_MAIN_SCREEN = 9;
}
