package com.daldavel.module.activeuser;

public interface ActiveUser$NoticeShowPopupCBWithData {
    void noticeShowPopupCBWithData(ActiveUser$POPUP_STATE state);
}
