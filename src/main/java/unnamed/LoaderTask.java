/*
 * Does one step of slow work on a background thread, chosen by GameCanvas's current state, and
 * moves the canvas to the next state when done. States 0 and 1 record the canvas size and go to 2,
 * state 4 frees splash and play images and builds the views before state 5, and states 6 and 7
 * load a level and go to STATE_MAIN_SCREEN. Any other state does nothing. setState is the last
 * call in each case and exceptions are swallowed, so a step that throws leaves the state
 * unchanged.
 */
package unnamed;

/**
 * Background loader thread.
 */
final class LoaderTask implements Runnable {

    private final GameCanvas canvas;

    LoaderTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        try {
            switch (GameCanvas.getState()) {
            case 0:
                GameConstants.screenHeight = canvas.getHeight();
                GameConstants.screenWidth = canvas.getWidth();
                System.out.println(new StringBuffer().append("from class laoder   :: getWidth: ").append(GameConstants.screenWidth).append(" Height :").append(GameConstants.screenHeight).toString());
                GameUtils.sleep(1000);
                GameCanvas.setState(2);
                break;

            // Differs from state 0 only in reading the size through GameCanvas.getInstance()
            // instead of the canvas passed in.
            case 1:
                GameConstants.screenHeight = GameCanvas.getInstance().getHeight();
                GameConstants.screenWidth = GameCanvas.getInstance().getWidth();
                GameUtils.sleep(1000);
                GameCanvas.setState(2);
                break;

            case 4:
                GameConstants.splashImage.unload();
                GameCanvas.unloadPlayImages();
                canvas.initViews();
                GameCanvas.setState(5);
                return;

            // The level data is loaded before the menu images are freed and the popup images
            // loaded, then the main screen loads its own resources before the level starts.
            case 6:
                GameCanvas.loadCurrentLevel();
                GameCanvas.unloadMenuImages();
                GameCanvas.loadPopupImages();
                GameCanvas.getMainScreen(canvas).loadResources();
                GameCanvas.getMainScreen(canvas).startLevel();
                GameCanvas.setState(STATE_MAIN_SCREEN);
                break;

            case 7:
            {
                // Moves on to the next level, unlocking and storing it when it is new
                int count = GameConstants.lastUnlockedLevel;
                // With levelCount 10, lastUnlockedLevel 3 and levelIndex 3, both become 4 and "4"
                // is stored; with lastUnlockedLevel 11 nothing changes and the same level is
                // loaded again.
                if (count <= GameConstants.levelCount) {
                    // When lastUnlockedLevel is already ahead of levelIndex, only the counter catches
                    // up and nothing is written to storage.
                    if (GameConstants.lastUnlockedLevel > GameConstants.levelIndex) {
                        GameConstants.levelIndex++;
                    } else {
                        GameConstants.lastUnlockedLevel = count + 1;
                        GameConstants.levelIndex++;
                        RecordStore.write(
                            GameConstants.recordUnlockedKey,
                            new StringBuffer().append("").append(GameConstants.lastUnlockedLevel).toString().getBytes());
                    }
                }

                GameCanvas.loadCurrentLevel();
                GameCanvas.getMainScreen(canvas).loadResources();
                GameCanvas.getMainScreen(canvas).startLevel();
                GameCanvas.setState(STATE_MAIN_SCREEN);
                break;
            }

            default:
                return;
            }
        } catch (Exception e) {
        }
    }

    static final int STATE_MAIN_SCREEN = 9;
}
