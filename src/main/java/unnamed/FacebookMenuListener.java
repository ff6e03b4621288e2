package unnamed;

/**
 * Listener of the like prompt: button 2 likes and opens the page, button 3 cancels. GameCanvas
 * handles the soft keys of the prompt itself.
 */
public final class FacebookMenuListener implements ActionHandler {

    public final void perform(int key) {
    }

    /**
     * Ids other than 2 and 3 do nothing.
     */
    public final void onOptionSelected(int id) {
        if (id == 2) {
            FacebookLauncher.likeAndOpenFacebook();
        } else if (id == 3) {
            FacebookLauncher.likeAndExit();
        }
    }

    public final void onOptionTapped(int id) {
        // A tap acts the same as selecting the option.
        onOptionSelected(id);
    }
}
