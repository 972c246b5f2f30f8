/*
 * Routes engagement ("interwork") API paths to the matching Sns, Promotion or Engagement module
 * call and reports the results through the shared C2SModule delegate. getTargetApiFromString turns
 * a path prefix into a TargetModuleType, and callProcessorFunction dispatches on that type to one
 * process method, which passes the outcome to the caller's completion handler. Incoming events are
 * queued as EngagementData. startEngagementProcess sets a static busy flag, and
 * endEngagementProcess reports the result, clears the flag and pops the next queued event.
 * isReadyEngagement combines that flag with the login state so callers can check before starting.
 */
package com.daldavel.module.engagement;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.daldavel.module.C2SModule;
import com.daldavel.module.C2SModuleApi;
import com.daldavel.module.C2SModuleArgument;
import com.daldavel.module.C2SModuleCompletionHandler;
import com.daldavel.module.C2SModuleEngagement;
import com.daldavel.module.C2SModuleError;
import com.daldavel.module.C2SModulePromotion;
import com.daldavel.module.C2SModuleSns;
import com.daldavel.module.activeuser.ActiveUserData;
import com.daldavel.module.manager.ModuleEngagement;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C2SModuleEngagementManager extends C2SModule {

    /**
     * Set by startEngagementProcess and cleared by endEngagementProcess. Because it is static,
     * every instance shares it, and constructing any new manager resets it to false.
     */
    private static boolean isProcess = false;

    // 보상 대기열 큐
    private Queue engagementQueue = null;

    public C2SModuleEngagementManager(){
        // Registers a FnModuleEngagementCB wrapping this manager as the listener on
        // C2SModuleEngagement, so listener callbacks are tied to this instance.
        C2SModuleEngagement.setHiveEngagementListener(new C2SModuleEngagementManager$FnModuleEngagementCB(this));

        engagementQueue = new LinkedList();
        C2SModuleEngagementManager.isProcess = false;

        // 엔게이지먼트 매칭을 위한 API 매핑 데이터
        C2SModuleApiMatchEngagementApi = new HashMap();
        // Keys are whole paths and are matched exactly in getC2SModuleApiMatchingFromInterworkApi.
        // Several paths share one API: "/socialcafe" and "/socialinquery" are both reported as
        // SnsShow.
        C2SModuleApiMatchEngagementApi.put("/authlogin", C2SModuleApi.SnsLogin);
        C2SModuleApiMatchEngagementApi.put("/socialcafe", C2SModuleApi.SnsShow);
        C2SModuleApiMatchEngagementApi.put("/socialinquery", C2SModuleApi.SnsShow);
        C2SModuleApiMatchEngagementApi.put("/socialmessage", C2SModuleApi.SnsMessage);
        C2SModuleApiMatchEngagementApi.put("/socialinvitation", C2SModuleApi.SnsMessage);
        C2SModuleApiMatchEngagementApi.put("/promotionshow", C2SModuleApi.PromotionShow);
        C2SModuleApiMatchEngagementApi.put("/offerwallshow", C2SModuleApi.PromotionShow);
        C2SModuleApiMatchEngagementApi.put("/promotioncoupon", C2SModuleApi.EngagementConsumeCoupon);
    }

    /**
     * Raw map from interwork path String to C2SModuleApi. It is filled only in the constructor.
     */
    Map C2SModuleApiMatchEngagementApi = null;

    /**
     * The type is expected to come from getTargetApiFromString(api). Results reach the handler
     * either synchronously or after a delay, depending on the branch taken.
     */
    final void callProcessorFunction(C2SModuleEngagementManager$TargetModuleType inEwApiModule, String api, C2SModuleArgument arg, C2SModuleCompletionHandler handler) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] callProcessorFunction");

        getFunctionSelectorFromApi(inEwApiModule, api, arg, handler);
    }

    /**
     * Auth and Social share processSocial, and Unknown or any other value goes to processUnknown.
     * The returned string is always null.
     */
    private String getFunctionSelectorFromApi(C2SModuleEngagementManager$TargetModuleType type, String api, C2SModuleArgument arg, C2SModuleCompletionHandler handler) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] getFunctionSelectorFromApi");

        switch( type ) {
            case TargetModuleTypeMercury:
                processMercury(api, arg, handler);
                break;
            case TargetModuleTypeAuth:
            case TargetModuleTypeSocial:
                processSocial(api, arg, handler);
                break;
            case TargetModuleTypeOfferwall:
                processOfferwall(api, arg, handler);
                break;
            case TargetModuleTypeGame:
                processGame(api, arg, handler);
                break;
            case TargetModuleTypeUnknown:
            default:
                processUnknown(api, arg, handler);
                break;
        }

        return null;
    }

    /**
     * Handles paths whose prefix is "/promotion". Both branches below wait 500 ms on a Handler
     * before calling the module.
     */
    private void processMercury(String api, final C2SModuleArgument argument, final C2SModuleCompletionHandler handler) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] processMercury");

        if(api.startsWith("/promotionshow")) {
            // customWebview 표시 전 500ms 지연
            if(argument != null) {
                // Bound to the main looper, so the runnable and the promotion view start on the UI
                // thread whatever thread called in.
                Handler delayHandler = new Handler(Looper.getMainLooper());
                delayHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                C2SModuleArgument arg = new C2SModuleArgument();
                                arg.put("type", "customWebview");
                                // viewId is parsed as an integer from the argument's "type"
                                // string, so "type":"12" gives viewId 12. Non-numeric text throws
                                // NumberFormatException inside the delayed runnable.
                                arg.put("viewId",new Integer(argument.getString("type")).intValue());

                                C2SModuleEngagement.LogD("[C2SModuleEngagementManager] processMercury customWebview show");
                                C2SModulePromotion.Show(arg, new C2SModuleCompletionHandler(){

                                    @Override
                                    public void onComplete(C2SModuleArgument argument, C2SModuleError error) {
                                        // A non-null result is wrapped in a new C2SModuleArgument,
                                        // and a null result stays null.
                                        C2SModuleArgument finalArg = (argument != null)? (new C2SModuleArgument(argument)):null;
                                        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] processMercury customWebview onComplete");
                                        handler.onComplete(finalArg, error);
                                    }
                                });
                            }
                        }
                        , 500);
            }
            else {
                // A null argument fails at once, synchronously, with FailOperation and no delay.
                handler.onComplete(null, new C2SModuleError("[C2SModuleEngagementManager] wrong parameter", C2SModuleError.Code.FailOperation));
            }
        }
        else if(api.startsWith("/promotioncoupon")) {

            if(argument != null) {
                // Handler() binds to the calling thread's looper, so this branch must be entered
                // on a thread that has a Looper.
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] processMercury consumeCoupon");
                        // coupon 값 설정
                        C2SModuleArgument arg = new C2SModuleArgument();
                        // Reads the lowercase "couponid" key and sends it as "couponId". The
                        // language comes from the active user's COUNTRY value.
                        arg.put("couponId", argument.getString("couponid") );
                        arg.put("language", ActiveUserData.get(ActiveUserData.DATA_INDEX.COUNTRY));

                        JSONObject json = new JSONObject();
                        try {
                            // The server id goes into a JSON object string under "server". If a
                            // JSONException is thrown, only the stack trace is printed and handler
                            // is not called.
                            json.put("server", ActiveUserData.get(ActiveUserData.DATA_INDEX.SERVER_ID));
                            arg.put("additionalInfo", json.toString());

                            // 코드 자동 사용 요청
                            C2SModuleEngagement.ConsumeCoupon(arg, new C2SModuleCompletionHandler() {
                                @Override
                                public void onComplete(C2SModuleArgument argument, C2SModuleError error) {
                                    C2SModuleEngagement.LogD("[C2SModuleEngagementManager] processMercury consumeCoupon onComplete");
                                    // The coupon result is passed through as is, without the
                                    // rewrapping done in the show branch.
                                    handler.onComplete(argument, error);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

            }
            else {
                handler.onComplete(null, new C2SModuleError("[C2SModuleEngagementManager] wrong parameter", C2SModuleError.Code.FailOperation));
            }
        }
    }

    /**
     * - interwork API 가 "/offerwallshow" 인 경우 offerwall action을 호출한다
     */
    private void processOfferwall(String api, final C2SModuleArgument argument, final C2SModuleCompletionHandler completionHandler) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] processOfferwall");

        if (api.startsWith("/offerwallshow")) {

            // The interwork argument is not read here; only the "offerwall" type is sent.
            C2SModuleArgument arg = new C2SModuleArgument();
            // Offerwall 호출
            arg.put("type", "offerwall");
            C2SModulePromotion.Show(arg, new C2SModuleCompletionHandler() {

                @Override
                public void onComplete(C2SModuleArgument argument, C2SModuleError error) {
                    C2SModuleArgument finalArg = (argument != null) ? (new C2SModuleArgument(argument)) : null;
                    completionHandler.onComplete(finalArg, error);
                }
            });
        }
    }

    /**
     * - "엔게이지먼트 API" 와  "홍보센터 API" 를 매칭하여 디바이스 홍보센터 함수 호출하는 함수
     * - interwork API 가 "/auth" , "/social"  인 경우 홍보센터 API를 호출한다
     */
    private void processSocial(String api, C2SModuleArgument argument, C2SModuleCompletionHandler completionHandler) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] processSocial");

        C2SModuleError err = null;

        if(api.startsWith("/authlogin")) {
            // 홍보센터 로그인 함수 호출
            err = C2SModuleSns.Login((C2SModuleArgument) null, completionHandler);
        }
        else if(api.startsWith("/socialcafe")) {
            // 홍보센터 카페 show 호출
            C2SModuleArgument arg = new C2SModuleArgument();
            arg.put("type", "cafe");
            err = C2SModuleSns.Show(arg, completionHandler);
        }
        else if(api.startsWith("/socialinquery")) {
            // 홍보센터 문의하기 show 호출
            C2SModuleArgument arg = new C2SModuleArgument();
            arg.put("type", "inquiry");
            err = C2SModuleSns.Show(arg, completionHandler);
        }
        else if(api.startsWith("/socialmessage")) {
            // 홍보센터 쪽지 함수 호출
            C2SModuleArgument arg = new C2SModuleArgument();
            // argument must be non-null in this branch and the next, because getString is called
            // on it. The "text" value is sent as "message".
            arg.put("uid", argument.getString("uid") );
            arg.put("message", argument.getString("text") );
            arg.put("imageURL", null);
            arg.put("usePush", true);
            arg.put("invite", false);
            err = C2SModuleSns.Message(arg, completionHandler);
        }
        else if(api.startsWith("/socialinvitation")) {
            // 홍보센터 초대 메세지 함수 호출
            C2SModuleArgument arg = new C2SModuleArgument();
            arg.put("uid", argument.getString("uid") );

            // TextUtils.isEmpty treats null as empty, so a missing text is sent as "" rather than
            // null.
            String msg = TextUtils.isEmpty(argument.getString("text"))? "" : argument.getString("text");
            arg.put("message", msg);

            arg.put("imageURL",null);
            arg.put("usePush",true);
            arg.put("invite",true);
            err = C2SModuleSns.Message(arg, completionHandler);
        }
        else {
            // An unmatched social or auth path, such as "/socialfeed", ends here and completes
            // below with the original argument and FailOperation.
            err = getUnknownApiError();
        }

        // completionHandler is called here only for an error returned synchronously with a
        // non-zero code. Otherwise the result is left to the handler given to the Sns call.
        if (err != null && err.getCodeToInteger() != 0) {
            completionHandler.onComplete(argument, err);
        }
    }

    /**
     * interwork API 가 기지정된 API 가 아닌 경우 호출되는 default function
     */
    private void processUnknown(String api, C2SModuleArgument argument, C2SModuleCompletionHandler completionHandler) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] processUnknown");
        // Completes synchronously, returning the unchanged argument with a FailOperation error.
        completionHandler.onComplete(argument, getUnknownApiError());
    }

    /**
     * client 쪽 처리가 필요 없는 { /game } API 처리: 인자를 그대로 전달하며 완료한다
     */
    private void processGame(String api, C2SModuleArgument argument, C2SModuleCompletionHandler completionHandler) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] processGame");
        // A null error marks success, and the argument is returned unchanged.
        completionHandler.onComplete(argument, null);
    }

    private C2SModuleError getUnknownApiError() {
        return new C2SModuleError("[C2SModuleEngagementManager] Unknown Interwork api", C2SModuleError.Code.FailOperation);
    }

    /**
     * Engagement 데이터 -> 보상 대기열 큐로 push
     */
    private void pushEngagementDataQueue(EngagementData data) {
        // Adding does not start processing; doNextEngagementProcess must be called to consume the
        // item.
        engagementQueue.add(data);
    }

    /**
     * Wraps the source and the raw event JSON string into one queue entry.
     */
    final void pushEngagementDataQueue(String from, String event) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] pushEngagementDataQueue from : " + from +   " event : " + event);

        EngagementData data = new EngagementData();
        data.from = from;
        data.event = event;
        pushEngagementDataQueue(data);
    }

    /**
     * 보상 대기열 큐에서 데이터 pop (비어 있으면 null)
     */
    private EngagementData popInterworkDataQueue() {
        return !(engagementQueue.isEmpty()) ? (EngagementData) engagementQueue.poll() : null;
    }

    /**
     * 진행 중이 아니고 로그인 상태인지 체크
     */
    public static boolean isReadyEngagement(){
        // True only when no engagement is marked in progress and ModuleEngagement reports a
        // logged-in user.
        return !isProcess && ModuleEngagement.getIsLoggedIn();
    }

    /**
     * 현재 보상 콜 진행 상태인지 체크 여부
     */
    public static boolean isInProgress() {
        return isProcess;
    }

    /**
     * 진행 상태로 설정하고 EngagementStart 결과를 delegate 로 전달
     */
    final void startEngagementProcess(String api, C2SModuleArgument argument) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] startEngagementProcess");

        // Set before the delegate is notified, so isInProgress already returns true during the
        // delegate's callback.
        C2SModuleEngagementManager.isProcess = true;

        // The delegate receives an otherwise empty argument whose "engagementArg" holds {type:
        // api, params: argument}. For example, "/authlogin" gives engagementArg
        // {type:"/authlogin", params:{...}}.
        C2SModuleArgument paramDic = this.attachResultToEngagementParamDictionary(new C2SModuleArgument(),
                getEngagementResultArg(api, argument));

        // The start notification always carries a null error.
        C2SModule.delegate.C2SModuleResult(C2SModuleApi.EngagementStart, paramDic, null);
    }

    /**
     * 처리 결과를 delegate 로 전달하고 진행 상태 해제 후 다음 대기열 처리
     */
    final void endEngagementProcess(String api, C2SModuleArgument engagementParmArg, C2SModuleArgument interworkParamArg, C2SModuleError completionError) {

        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] endEngagementProcess");

        // Unmapped paths such as "/gamereward" are reported as EngagementEnd.
        C2SModuleApi apiName = getC2SModuleApiMatchingFromInterworkApi(api);

        // 콜백 인자값에 interwork value 설정
        C2SModuleArgument paramArg = this.attachResultToEngagementParamDictionary(interworkParamArg,
                getEngagementResultArg(api, engagementParmArg));

        C2SModule.delegate.C2SModuleResult(apiName, paramArg, completionError);

        // 대기열 처리 종료 플래그 Release
        C2SModuleEngagementManager.isProcess = false;

        // The flag is cleared first so the next item can start. Each call pops at most one item,
        // and the chain continues only when that item's processing reaches endEngagementProcess
        // again.
        doNextEngagementProcess();
    }

    /**
     * 다음 인터웍 프로세스 호출
     * - 대기열에 데이터가 존재 하면 host 값에 따라 해당 처리 함수에 전달함
     */
    public void doNextEngagementProcess() {

        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] doNextEngagementProcess");

        // The item is removed before parsing, so an item that fails to parse is dropped, not
        // retried.
        EngagementData data = popInterworkDataQueue();

        if( data != null) {

            String msg = "";
            JSONObject jobj;
            try {
                // Expected layout is {"events":[{"event":{"host":...}}]}. Only the first element
                // of "events" chooses the route, and the whole event string is passed on
                // unchanged.
                jobj = new JSONObject(data.event);

                JSONArray jarr = jobj.getJSONArray("events");
                jobj = jarr.getJSONObject(0);

                jobj = jobj.getJSONObject("event");
                msg = jobj.getString("host");

                // For a host other than "hive" or "game", or on a JSONException below, the item is
                // discarded without a callback and nothing more is popped in this call.
                if(TextUtils.equals(msg,"hive")) {
                    // A fresh callback wrapper bound to this manager is created for each item.
                    C2SModuleEngagementManager$FnModuleEngagementCB manager = new C2SModuleEngagementManager$FnModuleEngagementCB(this);
                    manager.onProcessHiveEngagement(data.from, data.event);
                }else if(TextUtils.equals(msg, "game")) {
                    C2SModuleEngagementManager$FnModuleEngagementCB manager = new C2SModuleEngagementManager$FnModuleEngagementCB(this);
                    manager.onProcessGameEngagement(data.from, data.event);
                }else {
                    C2SModuleError error = new C2SModuleError(ModuleEngagement.ERROR_MESSAGE.INVALID_JSON_FORMAT.toString(), C2SModuleError.Code.InvalidJsonFormat);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                C2SModuleError error = new C2SModuleError(ModuleEngagement.ERROR_MESSAGE.INVALID_JSON_FORMAT.toString(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }
    }

    /**
     *  API string value 값과 매칭되는 enum{C2SModuleApi} 값 return
     */
    private C2SModuleApi getC2SModuleApiMatchingFromInterworkApi(String api) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] getC2SModuleApiMatchingFromInterworkApi");

        Object obj = C2SModuleApiMatchEngagementApi.get(api);
        // Falls back to EngagementEnd when the path has no entry.
        return (obj == null) ? C2SModuleApi.EngagementEnd : (C2SModuleApi) obj;
    }

    /**
     * delegate 로 전달 되는 arg 에
     * interwork param과 엔게이지먼트 param을 구분하는 내부 구분자 값 inject 함수
     */
    private C2SModuleArgument attachResultToEngagementParamDictionary(C2SModuleArgument interworkParamDic, C2SModuleArgument engagementResultArg) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] attachResultToEngagementParamDictionary");

        // Null inputs become empty arguments, so the result always carries an "engagementArg"
        // entry.
        C2SModuleArgument interworkArg = (interworkParamDic == null)? new C2SModuleArgument() : interworkParamDic;
        C2SModuleArgument engagementArg = (engagementResultArg == null)? new C2SModuleArgument() : engagementResultArg;

        // The interwork entries become the top level of a new argument, with the engagement data
        // nested beside them.
        C2SModuleArgument arg = new C2SModuleArgument(interworkArg);
        arg.put("engagementArg", engagementArg);

        return arg;
    }

    /**
     * Map form of the same merge, except that the nested data is stored under "interworkArg".
     */
    private Map attachResultToEngagementParamDictionary(Map interworkParamDic, Map engagementResultArg) {

        Map interworkArg = (interworkParamDic == null)?  new HashMap() : interworkParamDic;
        Map engagementArg = (engagementResultArg == null)? new HashMap() : engagementResultArg;

        Map dic = new HashMap(interworkArg);
        dic.put("interworkArg", engagementArg);

        return dic;
    }

    /**
     * API 의 Sub Module Prefix 에 따라 TargetModuleType(Method dispatch) 키 값 return
     */
    final C2SModuleEngagementManager$TargetModuleType getTargetApiFromString(String api) {

        // Returned when no prefix matches, for example for "/shop".
        C2SModuleEngagementManager$TargetModuleType result = C2SModuleEngagementManager$TargetModuleType.TargetModuleTypeUnknown;

        // Parallel arrays, where the same index pairs a prefix with its type, and the first match
        // wins. "/promotion" maps to TargetModuleTypeMercury, so "/promotioncoupon" stops at index
        // 3 and "/socialcafe" stops at index 1.
        String[] strTargetApiFromStringParam = { "/auth", "/social", "/offerwall", "/promotion", "/game" };

        C2SModuleEngagementManager$TargetModuleType[] resultArr = { C2SModuleEngagementManager$TargetModuleType.TargetModuleTypeAuth, C2SModuleEngagementManager$TargetModuleType.TargetModuleTypeSocial,
                C2SModuleEngagementManager$TargetModuleType.TargetModuleTypeOfferwall, C2SModuleEngagementManager$TargetModuleType.TargetModuleTypeMercury, C2SModuleEngagementManager$TargetModuleType.TargetModuleTypeGame  };

        int i = 0;
        while (i < strTargetApiFromStringParam.length) {

            if (api.startsWith(strTargetApiFromStringParam[i])) {
                result = resultArr[i];
                break;
            }
            else {
                ++i;
            }
        }
        return result;
    }

    /**
     * Strips one leading slash only: "/game" becomes "game" and "//x" becomes "/x".
     */
    private String removeSlashApi(String api) {
        if (api.startsWith("/")) {
            return api.substring("/".length() );
        }
        return api;
    }

    /**
     * The api keeps its leading slash here. params holds a new C2SModuleArgument built from
     * argument, or an empty one when argument is null.
     */
    private C2SModuleArgument getEngagementResultArg(String api, C2SModuleArgument argument) {
        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] getEngagementResultArg api : " + api);

        C2SModuleArgument arg = (argument != null)? new C2SModuleArgument(argument) : new C2SModuleArgument();

        C2SModuleArgument engArg = new C2SModuleArgument();
        engArg.put("type", api);
        engArg.put("params",arg);
        return engArg;
    }

    /**
     * remove "/" and set type(api)
     */
    private Map getInterworkResultArg(String api, Map argument) {

        C2SModuleEngagement.LogD("[C2SModuleEngagementManager] getInterworkResultArg api : " + api);

        // A shallow HashMap copy, so the caller's map is not modified. "type" is set to the path
        // without its slash, so "/game" gives "game".
        Map arg = (argument != null)? new HashMap(argument) : new HashMap();
        arg.put("type", removeSlashApi(api));
        return arg;
    }

    /**
     * Parses a JSON object string into an argument. Null or "" returns null without parsing, and
     * malformed JSON prints a stack trace and also returns null.
     */
    final C2SModuleArgument urlParameters(String params) {

        C2SModuleArgument naParam = null;

        if (params == null ||
                params.equals("")) {
            return naParam;
        }

        try {

            JSONObject jObj = new JSONObject(params);
            naParam = new C2SModuleArgument(jObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return naParam;
    }

    /**
     * The lifecycle hooks required by C2SModule do nothing here, so pause, stop and destroy leave
     * the queue and busy flag untouched.
     */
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    // 보상 대기열 큐에 쌓이는 engagement 데이터
    class EngagementData {
        /**
         * Raw JSON string, parsed in doNextEngagementProcess and passed on unchanged with from.
         */
        String event;
        String from;
    }
}
