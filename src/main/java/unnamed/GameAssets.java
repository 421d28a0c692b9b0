/*
 * Static holder for two GUI icons, loaded when the class is first used, and the one ChatInput
 * shared by the battle. An icon that fails to load stays null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class GameAssets {

    static Image defaultIcon;
    static Image chatIcon;
    static ChatInput chatInput = new ChatInput();

    static {
        ImagePack loader = new ImagePack("/gui/gui");
        defaultIcon = loader.load("defaultIcon.png");
        chatIcon = loader.load("chatIcon.png");
    }
}
