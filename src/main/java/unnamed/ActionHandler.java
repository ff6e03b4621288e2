package unnamed;

/**
 * Receives a menu's choices: perform(0) and perform(1) are the left and right soft keys.
 */
public interface ActionHandler {
    void perform(int key);

    /**
     * Told the id of the chosen option; onOptionTapped gets the same for a touch.
     */
    void onOptionSelected(int index);

    void onOptionTapped(int index);
}
