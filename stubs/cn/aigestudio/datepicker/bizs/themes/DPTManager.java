// Stand-in for aigestudio DatePicker (cn.aigestudio.datepicker.bizs.themes) DPTManager: holds the theme calendars draw with.
package cn.aigestudio.datepicker.bizs.themes;

public class DPTManager {
    private static final DPTManager INSTANCE = new DPTManager();
    private DPTheme theme = new DPTheme() {
        @Override public int colorBG() { return 0xFFFFFFFF; }
        @Override public int colorBGCircle() { return 0x44000000; }
        @Override public int colorTitleBG() { return 0xFF3F51B5; }
        @Override public int colorTitle() { return 0xFFFFFFFF; }
        @Override public int colorToday() { return 0xFF3F51B5; }
        @Override public int colorG() { return 0xFF333333; }
        @Override public int colorF() { return 0xFF888888; }
        @Override public int colorWeekend() { return 0xFFE53935; }
        @Override public int colorHoliday() { return 0x80FED6D6; }
    };

    public static DPTManager getInstance() {
        return INSTANCE;
    }

    public void initCalendar(DPTheme theme) {
        this.theme = theme;
    }

    public DPTheme getTheme() {
        return theme;
    }
}
