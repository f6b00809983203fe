/*
 * Plain data holder pairing a language's lang value with the texts shown for it, filled through
 * setters and read back by the language picker.
 */
package com.snail.mobilesdk.helper.selectlanguage;

/**
 * translation.json 中的一种语言：lang 值和它的 select_lang 文字
 */
public class LanguageBean {
    /**
     * The lang value that is handed back when this language is picked; null until set.
     */
    private String gameValue;
    /**
     * Texts belonging to this language; LanguageMyAdapter needs it to be set, because it reads
     * displayValue from it for every grid cell.
     */
    private LanguageDetailBean detailBean;

    public String getGameValue() {
        return gameValue;
    }

    public void setGameValue(String gameValue) {
        this.gameValue = gameValue;
    }

    public LanguageDetailBean getDetailBean() {
        return detailBean;
    }

    public void setDetailBean(LanguageDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    /**
     * Five display strings for one language, all null until set; of these, only displayValue is
     * read by the adapter shown here.
     */
    public static class LanguageDetailBean {
        /**
         * The language's own name, used as the grid cell text.
         */
        private String displayValue;
        private String displayTitle;
        private String displayContent;
        private String displayConfirm;
        private String displayCancel;

        public String getDisplayValue() {
            return displayValue;
        }

        public void setDisplayValue(String displayValue) {
            this.displayValue = displayValue;
        }

        public String getDisplayTitle() {
            return displayTitle;
        }

        public void setDisplayTitle(String displayTitle) {
            this.displayTitle = displayTitle;
        }

        public String getDisplayContent() {
            return displayContent;
        }

        public void setDisplayContent(String displayContent) {
            this.displayContent = displayContent;
        }

        public String getDisplayConfirm() {
            return displayConfirm;
        }

        public void setDisplayConfirm(String displayConfirm) {
            this.displayConfirm = displayConfirm;
        }

        public String getDisplayCancel() {
            return displayCancel;
        }

        public void setDisplayCancel(String displayCancel) {
            this.displayCancel = displayCancel;
        }
    }
}
