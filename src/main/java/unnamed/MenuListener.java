package unnamed;

/**
 * Listener of the language picker: a tapped row loads its language (row ids 2 en, 5 fr, 8 de,
 * 11 ru). The select key is not handled here: MenuScreenController.handleInput already loads
 * the selected language before the screen sees the key.
 */
public final class MenuListener implements ActionHandler {

    private final MenuScreenController controller;

    public MenuListener(MenuScreenController controller) {
        this.controller = controller;
    }

    public final void perform(int key) {
    }

    /**
     * Empty: the controller loads the selected language itself.
     */
    public final void onOptionSelected(int id) {
    }

    /**
     * Passes the tapped row's id unchanged.
     */
    public final void onOptionTapped(int id) {
        MenuScreenController.loadLanguage(controller, id);
    }
}
