package unnamed;

/**
 * Listener of the like prompt: button 2 likes and opens the page, button 3 cancels; soft keys 0
 * (left) and 1 (right) do the same as GameCanvas does with them.
 */
public final class FacebookMenuListener implements ActionHandler {

    public final void perform(int key) {
        if (key == 0) {
            FacebookLauncher.likeAndExit();
        } else if (key == 1) {
            FacebookLauncher.likeAndOpenFacebook();
        }
    }

    public final void onOptionSelected(int index) {
        if (index == 2) {
            FacebookLauncher.likeAndOpenFacebook();
        } else if (index == 3) {
            FacebookLauncher.likeAndExit();
        }
    }

    public final void onOptionTapped(int index) {
        onOptionSelected(index);
    }
}
