/*
 * A menu entry: the label that is drawn and the action run when it is picked.
 */
package unnamed;

public final class MenuItem {

    String text;
    Action action;

    public MenuItem(String text, Action action) {
        this.text = text;
        this.action = action;
    }
}
