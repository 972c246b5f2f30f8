package com.daldavel.module.activeuser;

public interface ActiveUser$NoticePopupInfoCBWithData {
    void noticePopupInfoCBWithData(ActiveUser$SHOW_POPUP show, String json);
}
