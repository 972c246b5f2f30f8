package com.daldavel.module.interwork;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModulePromotion;
import com.daldavel.module.C2SModuleSns;
import com.daldavel.module.manager.ModuleInterwork;
import com.daldavel.module.manager.ModuleInterwork.MODULE_NAME;
import com.daldavel.module.manager.ModuleInterwork.OnProcessHiveInterwork;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * C2SModuleInterworkManager to manage interworking
 */
@SuppressWarnings("utest")
public class C2SModuleInterworkManager extends C2SModule {

    private Queue interworkQueue;
    private static boolean isProcess = false;

    public C2SModuleInterworkManager() {
        ModuleInterwork.setHiveInterworkListener(new FnModuleInterworkCB(this));
        interworkQueue = new LinkedList();
        isProcess = false;

        C2SModuleApiMatchInterworkApi = new HashMap();
        C2SModuleApiMatchInterworkApi.put("/social_login", C2SModuleApi.SnsLogin);
        C2SModuleApiMatchInterworkApi.put("/social_cafe", C2SModuleApi.SnsShow);
        C2SModuleApiMatchInterworkApi.put("/social_inquery", C2SModuleApi.SnsShow);
        C2SModuleApiMatchInterworkApi.put("/social_message", C2SModuleApi.SnsMessage);
        C2SModuleApiMatchInterworkApi.put("/social_invitation", C2SModuleApi.SnsMessage);
        C2SModuleApiMatchInterworkApi.put("/mercury_show", C2SModuleApi.PromotionShow);
    }

    final void callProcessorFunction(TargetModuleType target, String path, C2SModuleArgument param, C2SModuleCompletionHandler handler) {
        GetFunctionSelectorFromApi(target, path, param, handler);
    }

    private String GetFunctionSelectorFromApi(TargetModuleType target, String path, C2SModuleArgument param, C2SModuleCompletionHandler handler) {
        switch(target) {
            case TargetModuleTypeOfferwall:
                ProcessOfferwall(path, param, handler);
                break;
            case TargetModuleTypeMercury:
                ProcessMercury(path, param, handler);
                break;
            case TargetModuleTypeHive:
                ProcessSocial(path, param, handler);
                break;
            case TargetModuleTypeGame:
                ProcessGame(path, param, handler);
                break;
            case TargetModuleTypeUnknown:
            default:
                ProcessUnknown(path, param,handler);
                break;
        }
        return null;
    }

    private void ProcessMercury(String path, final C2SModuleArgument param, final C2SModuleCompletionHandler handler) {
        if (path.startsWith("/mercury_show")) {
            if(param != null) {
                Handler mainHandler = new Handler();
                mainHandler.postDelayed(new Runnable() {

                    public void run() {
                        C2SModuleArgument modulePromotionParam = new C2SModuleArgument();
                        modulePromotionParam.put("type", "customWebview");
                        try {
                            modulePromotionParam.put("viewId", new Integer(param.getString("type")).intValue());
                        } catch (NumberFormatException e) {
                            handler.onComplete(null, new C2SModuleError("[C2SInterwork] wrong parameter", C2SModuleError.Code.FailOperation));
                            return;
                        }
                        C2SModulePromotion.Show(modulePromotionParam, new C2SModuleCompletionHandler() {
                            public void onComplete(final C2SModuleArgument param, final C2SModuleError error) {

                                final C2SModuleArgument resultArgument;

                                if(param != null) {
                                    resultArgument = new C2SModuleArgument(param);
                                    resultArgument.remove("isInterworkStart");
                                }
                                else {
                                    resultArgument = null;
                                }

                                handler.onComplete(resultArgument, error);
                            }
                        });
                    }
                }, 500);
            }
            else {
                handler.onComplete(null, new C2SModuleError("[C2SInterwork] wrong parameter", C2SModuleError.Code.FailOperation));
            }
        }
        else {
            handler.onComplete(param, getUnknownApiError());
        }
    }

    private void ProcessOfferwall(String path, final C2SModuleArgument param, final C2SModuleCompletionHandler handler) {
        if(path.startsWith("/offerwall_show")) {
            C2SModuleArgument homeParam = new C2SModuleArgument();
            homeParam.put("type", "offerwall");
            C2SModulePromotion.Show(homeParam, new C2SModuleCompletionHandler() {
                public void onComplete(final C2SModuleArgument param, final C2SModuleError error) {

                    final C2SModuleArgument resultArgument;

                    if(param != null) {
                        resultArgument = new C2SModuleArgument(param);
                        resultArgument.remove("isInterworkStart");
                    }
                    else {
                        resultArgument = null;
                    }

                    handler.onComplete(resultArgument, error);
                }
            });
        }
        else {
            handler.onComplete(param, getUnknownApiError());
        }
    }

    Map C2SModuleApiMatchInterworkApi;

    private void ProcessSocial(String path, C2SModuleArgument param, C2SModuleCompletionHandler handler) {

        C2SModuleError error = null;

        if(path.startsWith("/social_login")) {
            error = C2SModuleSns.Login((C2SModuleArgument) null, handler);
        }
        else if(path.startsWith("/social_cafe")) {
            C2SModuleArgument cafeParam = new C2SModuleArgument();
            cafeParam.put("type", "cafe");
            error = C2SModuleSns.Show(cafeParam, handler);
        }
        else if(path.startsWith("/social_inquery")) {
            C2SModuleArgument inquiryParam = new C2SModuleArgument();
            inquiryParam.put("type", "inquiry");
            error = C2SModuleSns.Show(inquiryParam, handler);
        }
        else if(param == null && (path.startsWith("/social_message") || path.startsWith("/social_invitation"))) {
            error = new C2SModuleError("[C2SInterwork] wrong parameter", C2SModuleError.Code.FailOperation);
        }
        else if(path.startsWith("/social_message")) {
            C2SModuleArgument messageParam = new C2SModuleArgument();
            messageParam.put("uid", param.getString("uid"));
            messageParam.put("message", param.getString("text"));
            messageParam.put("imageURL", null);
            messageParam.put("usePush", true);
            messageParam.put("invite", false);
            error = C2SModuleSns.Message(messageParam, handler);
        }
        else if(path.startsWith("/social_invitation")) {
            C2SModuleArgument invitationParam = new C2SModuleArgument();
            invitationParam.put("uid", param.getString("uid"));
            invitationParam.put("message", param.getString("text"));
            invitationParam.put("imageURL", null);
            invitationParam.put("usePush", true);
            invitationParam.put("invite", true);
            error = C2SModuleSns.Message(invitationParam, handler);
        }
        else {
            error = getUnknownApiError();
        }

        if(error != null && error.getCodeToInteger() != 0) {
            handler.onComplete(param, error);
        }
    }

    private void ProcessUnknown(String path, C2SModuleArgument param, C2SModuleCompletionHandler handler) {
        handler.onComplete(param, getUnknownApiError());
    }

    private void ProcessGame(String path, C2SModuleArgument param, C2SModuleCompletionHandler handler) {
        handler.onComplete(param, null);
    }

    private C2SModuleError getUnknownApiError() {
        return new C2SModuleError("[C2SInterwork] Unknown Interwork api", C2SModuleError.Code.FailOperation);
    }

    private void PushInterworkDataQueue(final InterworkData data) {
        interworkQueue.add(data);
    }

    final void PushInterworkDataQueue(MODULE_NAME from, String url) {
        InterworkData data = new InterworkData();
        data.from = from;
        data.urlScheme = url;

        this.PushInterworkDataQueue(data);
    }

    private InterworkData PopInterworkDataQueue() {
        if (!interworkQueue.isEmpty()) {
            return (InterworkData)interworkQueue.poll();
        }
        return null;
    }

    public static boolean isReadyInterwork() {
        return !isProcess;
    }

    final void StartInterworkProcess(String path, C2SModuleArgument param) {

        isProcess = true;

        C2SModuleArgument resultParam = getInterworkResultArg(path, param);
        C2SModuleArgument requestParam = AttachResultToInterworkParamDictionary(new C2SModuleArgument(), resultParam);

        C2SModule.delegate.C2SModuleResult(C2SModuleApi.InterworkStart, requestParam, null);
    }

    final void EndInterworkProcess(String path, C2SModuleArgument param, C2SModuleArgument resultParam, C2SModuleError error) {

        C2SModuleApi api = getC2SModuleApiMatchingFromInterworkApi(path);
        C2SModuleArgument interworkParam = getInterworkResultArg(path, param);
        resultParam = AttachResultToInterworkParamDictionary(resultParam, interworkParam);

        C2SModule.delegate.C2SModuleResult(api, resultParam, error);

        isProcess = false;
        DoNextInterworkProcess();
    }

    public void DoNextInterworkProcess() {
        InterworkData data = PopInterworkDataQueue();

        if (data != null) {
            FnModuleInterworkCB cb = new FnModuleInterworkCB(this);
            cb.onProcessHiveInterwork(data.from, data.urlScheme);
        }
    }

    private C2SModuleApi getC2SModuleApiMatchingFromInterworkApi(String path) {

        C2SModuleApi api =(C2SModuleApi) C2SModuleApiMatchInterworkApi.get(path);

        if(api == null) {
            api = C2SModuleApi.InterworkDelegate;
        }
        return api;
    }

    private C2SModuleArgument AttachResultToInterworkParamDictionary(C2SModuleArgument originParam, C2SModuleArgument inputParam) {

        if(originParam == null) {
            originParam = new C2SModuleArgument();
        }

        if(inputParam == null) {
            inputParam = new C2SModuleArgument();
        }

        C2SModuleArgument resultDic = new C2SModuleArgument(originParam);
        resultDic.put("interworkArg", inputParam);
        return resultDic;
    }

    private Map AttachResultToInterworkParamDictionary(Map originParam, Map inputParam) {
        if(inputParam == null) {
            inputParam = new HashMap();
        }

        if(originParam == null) {
            originParam = new HashMap();
        }

        Map resultDic = new HashMap(originParam);
        resultDic.put("interworkArg", inputParam);
        return resultDic;
    }

    final TargetModuleType GetTargetApiFromString(String path) {
        TargetModuleType type = TargetModuleType.TargetModuleTypeUnknown;
        String[] paths = { "/social_", "/offerwall_", "/mercury_", "/game_" };
        TargetModuleType[] types =
                { TargetModuleType.TargetModuleTypeHive,
                  TargetModuleType.TargetModuleTypeOfferwall,
                  TargetModuleType.TargetModuleTypeMercury,
                  TargetModuleType.TargetModuleTypeGame };

        int size = paths.length;
        for(int ii = 0; ii < size; ++ii) {
            if(path.startsWith(paths[ii])) {
                type = types[ii];
            }
        }

        return type;
    }

    private String removeSlashApi(String path)
    {
        int slashLength = "/".length();
        if(path.startsWith("/")) {
            path= path.substring(slashLength);
        }
        return path;
    }

    private C2SModuleArgument getInterworkResultArg(String path, C2SModuleArgument arg) {
        C2SModuleArgument resultArg;

        if(arg != null) {
            resultArg = new C2SModuleArgument(arg);
        }
        else {
            resultArg = new C2SModuleArgument();
        }

        path = this.removeSlashApi(path);
        resultArg.put("type", path);

        return resultArg;
    }

    private Map getInterworkResultArg(String path, Map dic) {
        Map resultDic;

        if(dic != null) {
            resultDic = new HashMap(dic);
        }
        else {
            resultDic = new HashMap();
        }

        path = this.removeSlashApi(path);
        resultDic.put("type", path);

        return resultDic;
    }

    private class InterworkData {
        MODULE_NAME from;
        String urlScheme;
    }

    final C2SModuleArgument urlParameters(String url) {

        if (url != null && !url.equals(""))
        {
            C2SModuleArgument param = new C2SModuleArgument();
            String queryArray[] = url.split("&");

            for(String parameter: queryArray) {
                String keyvalue[] = parameter.split("=");
                param.put(keyvalue[0], keyvalue.length > 1 ? keyvalue[1] : "");
            }

            return param;
        }
        else
        {
            return null;
        }
    }
    @Override
    public void onResumeInternal() {

    }

    @Override
    public void onPauseInternal() {

    }

    @Override
    public void onActivityResultInternal(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onStartInternal() {

    }

    @Override
    public void onStopInternal() {

    }

    @Override
    public void onRestartInternal() {

    }

    @Override
    public void onWindowFocusChangedInternal(boolean hasFocus) {

    }

    @Override
    public void onNewIntentInternal(Intent intent) {

    }

    @Override
    public void onDestroyInternal() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    private enum TargetModuleType {
        TargetModuleTypeNone,
        TargetModuleTypeActiveUser,
        TargetModuleTypePush,
        TargetModuleTypeInApp,
        TargetModuleTypeMercury,
        TargetModuleTypeOfferwall,
        TargetModuleTypeHive,
        TargetModuleTypeHiveIAP,
        TargetModuleTypeAdultAuthorization,
        TargetModuleTypeGame,
        TargetModuleTypeUnknown;
    }

    public static class FnModuleInterworkCB implements OnProcessHiveInterwork {

        final C2SModuleInterworkManager manager;

        public FnModuleInterworkCB(C2SModuleInterworkManager manager) {
            this.manager = manager;
        }

        @Override
        public void onProcessHiveInterwork(MODULE_NAME from, String urlScheme) {

            if (C2SModuleInterworkManager.isReadyInterwork()) {

                Uri uri = Uri.parse(urlScheme);
                String strPath = uri.getPath();
                String strParam = uri.getQuery();

                final C2SModuleInterworkManager.TargetModuleType targetType = manager.GetTargetApiFromString(strPath);
                final C2SModuleArgument parameters = manager.urlParameters(strParam);
                final String path = strPath;

                manager.StartInterworkProcess(path, parameters);

                if(from == MODULE_NAME.MERCURY) {
                    promotion.libMercury.closeAllDialog();
                }

                manager.callProcessorFunction(targetType, path, parameters, new C2SModuleCompletionHandler() {

                    public void onComplete(final C2SModuleArgument resultArgument, final C2SModuleError error) {
                        manager.EndInterworkProcess(path, parameters, resultArgument, error);
                    }
                });

            }
            else {
                manager.PushInterworkDataQueue(from, urlScheme);
            }
        }
    }
}
