/*
 * Supplies the game's Vietnamese user-interface text through static methods. This covers
 * action-menu labels, connection notices, the four tutorial prompts, match results and room
 * labels.
 */
package unnamed;

public final class Text {

    /**
     * Labels of the battle action menu. The test helper pick finds entries by comparing these
     * exact strings.
     */
    static String optionChatText() {
        return "TRÒ CHUYỆN";
    }

    static String optionItemsText() {
        return "VẬT PHẨM";
    }

    static String optionSpecialText() {
        return "BẮN ĐÔI";
    }

    static String optionSkipText() {
        return "BỎ LƯỢT";
    }

    static String optionQuitText() {
        return "THOÁT TRẬN";
    }

    /**
     * Notice for a lost connection, alongside connectErrorText for a failed first connect.
     */
    static String reconnectText() {
        return "Mất kết nối, đang kết nối lại...";
    }

    /**
     * The four tutorial prompts. The tutorial actions move tutorialStep from 0 up to 3 and then
     * end the tutorial.
     */
    static String tutorialIntroText() {
        return "Chào mừng bạn! Giữ phím trái hoặc phải để di chuyển.";
    }

    static String tutorialMoveText() {
        return "Tốt lắm! Lên/xuống để chỉnh góc, giữ phím bắn để lấy lực rồi thả ra. "
                + "Hãy bắn xuống đất dưới chân đối thủ.";
    }

    static String tutorialFallText() {
        return "Đối thủ đã rơi xuống! Bấm phím mềm trái, chọn VẬT PHẨM và dùng bình máu "
                + "để hồi đầy máu.";
    }

    static String tutorialFinishText() {
        return "Bạn đã hoàn thành phần hướng dẫn!";
    }

    /**
     * Texts for the three ways a match can end.
     */
    static String drawResultText() {
        return "HÒA";
    }

    static String winResultText() {
        return "CHIẾN THẮNG";
    }

    static String loseResultText() {
        return "THẤT BẠI";
    }

    static String rewardLabel() {
        return "Thưởng";
    }

    static String cameraHintText() {
        return "Chế độ xem bản đồ";
    }

    static String selectText() {
        return "Chọn";
    }

    static String closeText() {
        return "Đóng";
    }

    /**
     * These two are public, unlike the rest, so code outside this package can call them.
     */
    public static String playText() {
        return "Chơi";
    }

    public static String tutorialText() {
        return "Hướng dẫn";
    }

    static String roomTitle() {
        return "Phòng chờ";
    }

    static String connectErrorText() {
        return "Không kết nối được máy chủ.";
    }

    /**
     * Name given to every boss that PlayerManager.setup creates for a seat with hp but no member.
     */
    static String bossName() {
        return "Trùm";
    }
}
