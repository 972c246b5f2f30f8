/*
 * Static front end for social-network operations. Each public static method turns a JSON string or
 * a C2SModuleArgument into a call on the matching abstract ...Internal method of the shared sns
 * instance, which a concrete subclass implements. Most operations share one overload chain. The
 * String forms parse with gson and fall through to the argument form. That form substitutes an
 * empty argument and a default handler, then dispatches and returns the backend's immediate error
 * value. Outcomes reach callers through the completion handler; the default handler reports them
 * to delegate under the operation's C2SModuleApi value. Guest credentials are kept in the current
 * activity's private preferences.
 */
package com.daldavel.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldavel.module.internal.sns.hub.C2SModuleSnsHub;
import com.daldavel.peppermint.Peppermint;

import java.util.HashMap;

/**
 * Abstract base for one social backend. The static methods read the static sns reference on every
 * call, so an instance must be assigned to it before any of them runs; otherwise the dispatch line
 * throws NullPointerException.
 */
public abstract class C2SModuleSns extends C2SModule
{
	/**
	 * These identity fields start as null in the constructor. No code in this class assigns them
	 * afterwards, so their values come from subclasses or outside callers.
	 */
	public String formalVid;
	public String sessionToken;
	public String selectUrl;

	public String usedVid_userid;
	/**
	 * The counters start at zero in the constructor and are never changed by code in this class.
	 */
	public int newMessageCount;
	public int newFriendCount;
	public int newRequestCount;

	/**
	 * Raw maps, created empty by the constructor so they are non-null after construction. They
	 * stay non-null unless reassigned, since they are public. Nothing here keeps the two maps
	 * consistent with each other.
	 */
	public HashMap vid2uid;
	public HashMap uid2vid;

	public String appScopedId;

	public static final String IS_AUTHORIZED = "akfiekslfkeifjalgr";
	
	/**
	 * Logging is off and the tag is "hub log" by default. These fields are protected so subclasses
	 * can read or override them.
	 */
	protected boolean isShowLog;
	protected String TAG;
	
	/**
	 * Returns "" instead of null in both empty cases, so callers can use the result without a null
	 * check. For example, if social exists but autoLoginType is null, TextUtils.isEmpty is true
	 * and "" is returned.
	 */
	public static String GetLoginType()
	{
		if (social != null) {
			return TextUtils.isEmpty(social.autoLoginType) ? "" : social.autoLoginType;
		} else {
			return "";
		}
	}
	
	/**
	 * Passes Peppermint.getIsPGS() through unchanged.
	 */
	public static int GetIsPGS()
	{
		return Peppermint.getIsPGS();
	}
	
	/**
	 * A null or "" string skips parsing and leaves arg null, which the argument form then replaces
	 * with an empty argument. Malformed JSON, such as "{", makes gson throw. The exception message
	 * is returned with InvalidJsonFormat, and neither the backend nor any handler is called.
	 */
	public static C2SModuleError PGSLoginProc(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}
		
		return PGSLoginProc(arg, null);
	}
	
	/**
	 * Same parsing rules as the one-argument string form, but the caller's handler is carried
	 * through instead of null.
	 */
	public static C2SModuleError PGSLoginProc(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return PGSLoginProc(arg, handler);
	}
	
	/**
	 * Forwards with a null handler, which selects the default handler that reports to delegate.
	 */
	public static C2SModuleError PGSLoginProc(C2SModuleArgument arg)
	{
		return PGSLoginProc(arg, null);
	}

	/**
	 * Core form that the other three overloads reach. The returned error is whatever
	 * PGSLoginProcInternal returns at call time; the operation's outcome travels separately
	 * through the handler.
	 */
	public static C2SModuleError PGSLoginProc(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			// The default handler reads delegate when onComplete runs, not when it is created.
			// Whatever delegate holds at completion time receives the result tagged
			// SnsPGSLoginProc.
			handler = new C2SModuleCompletionHandler() {
				public void onComplete(C2SModuleArgument result, C2SModuleError error) {
					delegate.C2SModuleResult(C2SModuleApi.SnsPGSLoginProc, result, error);
				}
			};
		}

		return sns.PGSLoginProcInternal(arg, handler);
	}
	
	/**
	 * Session follows the same four-overload chain: string parsing, then null substitution, then
	 * dispatch.
	 */
	public static C2SModuleError Session(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Session(arg, null);
	}

	public static C2SModuleError Session(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Session(arg, handler);
	}

	public static C2SModuleError Session(C2SModuleArgument arg)
	{
		return Session(arg, null);
	}
	
	/**
	 * A null arg becomes an empty argument, and a null handler becomes one that reports to
	 * delegate as SnsSession.
	 */
	public static C2SModuleError Session(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			handler = new C2SModuleCompletionHandler() {
				public void onComplete(C2SModuleArgument result, C2SModuleError error) {
					delegate.C2SModuleResult(C2SModuleApi.SnsSession, result, error);
				}
			};
		}

		return sns.SessionInternal(arg, handler);
	}

	/**
	 * Connect uses the same chain; a parse failure returns InvalidJsonFormat before any backend
	 * call.
	 */
	public static C2SModuleError Connect(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Connect(arg, null);
	}

	public static C2SModuleError Connect(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Connect(arg, handler);
	}
	
	public static C2SModuleError Connect(C2SModuleArgument arg)
	{
		return Connect(arg, null);
	}

	/**
	 * The default handler reports to delegate as SnsConnect, and ConnectInternal always receives a
	 * non-null argument and handler.
	 */
	public static C2SModuleError Connect(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			handler = new C2SModuleCompletionHandler() {
				public void onComplete(C2SModuleArgument result, C2SModuleError error) {
					delegate.C2SModuleResult(C2SModuleApi.SnsConnect, result, error);
				}
			};
		}

		return sns.ConnectInternal(arg, handler);
	}

	/**
	 * Trace: Login("") leaves arg null and calls Login(null, null). That call builds an empty
	 * argument and the Closure4 default, wraps it in Closure5, and calls LoginInternal.
	 */
	public static C2SModuleError Login(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Login(arg, null);
	}

	public static C2SModuleError Login(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Login(arg, handler);
	}
	
	public static C2SModuleError Login(C2SModuleArgument arg)
	{
		return Login(arg, null);
	}

	/**
	 * Unlike the simpler operations, login never hands the chosen handler to the backend directly.
	 * Either the Closure4 default or the caller's handler is first wrapped in a Closure5.
	 */
	public static C2SModuleError Login(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			handler = new C2SModuleSnsClosure4();
		}

		// LoginInternal receives only this wrapper. Any caller-supplied handler is reached solely
		// through whatever Closure5 does with it.
		C2SModuleCompletionHandler loginHandler = new C2SModuleSnsClosure5(handler);

		return sns.LoginInternal(arg, loginHandler);
	}

	/**
	 * Logout parses the string the same way; a null or empty string ends up as an empty argument.
	 */
	public static C2SModuleError Logout(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Logout(arg, null);
	}

	public static C2SModuleError Logout(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Logout(arg, handler);
	}

	public static C2SModuleError Logout(C2SModuleArgument arg)
	{
		return Logout(arg, null);
	}

	/**
	 * Same wrapping pattern as Login: the Closure6 default or the caller's handler goes inside a
	 * Closure7, and only that wrapper reaches LogoutInternal.
	 */
	public static C2SModuleError Logout(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			handler = new C2SModuleSnsClosure6();
		}

		C2SModuleCompletionHandler logoutHandler = new C2SModuleSnsClosure7(handler);

		return sns.LogoutInternal(arg, logoutHandler);
	}

	/**
	 * Unregister parses the string the same way as the other operations.
	 */
	public static C2SModuleError Unregister(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Unregister(arg, null);
	}

	public static C2SModuleError Unregister(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Unregister(arg, handler);
	}

	public static C2SModuleError Unregister(C2SModuleArgument arg)
	{
		return Unregister(arg, null);
	}

	/**
	 * The Closure8 default or the caller's handler is wrapped in a Closure9, and
	 * UnregisterInternal receives only the wrapper.
	 */
	public static C2SModuleError Unregister(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			handler = new C2SModuleSnsClosure8();
		}

		C2SModuleCompletionHandler unregisterHandler = new C2SModuleSnsClosure9(handler);

		return sns.UnregisterInternal(arg, unregisterHandler);
	}
	
	/**
	 * User uses the plain pattern with no wrapper class.
	 */
	public static C2SModuleError User(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return User(arg, null);
	}

	public static C2SModuleError User(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return User(arg, handler);
	}

	public static C2SModuleError User(C2SModuleArgument arg)
	{
		return User(arg, null);
	}

	/**
	 * The default handler reports to delegate as SnsUser.
	 */
	public static C2SModuleError User(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			handler = new C2SModuleCompletionHandler() {
				public void onComplete(C2SModuleArgument result, C2SModuleError error) {
					delegate.C2SModuleResult(C2SModuleApi.SnsUser, result, error);
				}
			};
		}

		return sns.UserInternal(arg, handler);
	}

	/**
	 * Friends uses the plain pattern; malformed JSON stops before the backend is called.
	 */
	public static C2SModuleError Friends(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Friends(arg, null);
	}

	public static C2SModuleError Friends(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Friends(arg, handler);
	}
	
	public static C2SModuleError Friends(C2SModuleArgument arg)
	{
		return Friends(arg, null);
	}

	/**
	 * The default handler reports to delegate as SnsFriends.
	 */
	public static C2SModuleError Friends(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			handler = new C2SModuleCompletionHandler() {
				public void onComplete(C2SModuleArgument result, C2SModuleError error) {
					delegate.C2SModuleResult(C2SModuleApi.SnsFriends, result, error);
				}
			};
		}

		return sns.FriendsInternal(arg, handler);
	}

	/**
	 * Message parses the string the same way as the other operations.
	 */
	public static C2SModuleError Message(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Message(arg, null);
	}

	public static C2SModuleError Message(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Message(arg, handler);
	}
	
	public static C2SModuleError Message(C2SModuleArgument arg)
	{
		return Message(arg, null);
	}

	/**
	 * The default handler reports to delegate as SnsMessage.
	 */
	public static C2SModuleError Message(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			handler = new C2SModuleCompletionHandler() {
				public void onComplete(C2SModuleArgument result, C2SModuleError error) {
					delegate.C2SModuleResult(C2SModuleApi.SnsMessage, result, error);
				}
			};
		}

		return sns.MessageInternal(arg, handler);
	}

	/**
	 * Post parses the string the same way as the other operations.
	 */
	public static C2SModuleError Post(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Post(arg, null);
	}

	public static C2SModuleError Post(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Post(arg, handler);
	}
	
	public static C2SModuleError Post(C2SModuleArgument arg)
	{
		return Post(arg, null);
	}

	/**
	 * The default handler reports to delegate as SnsPost.
	 */
	public static C2SModuleError Post(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			handler = new C2SModuleCompletionHandler() {
				public void onComplete(C2SModuleArgument result, C2SModuleError error) {
					delegate.C2SModuleResult(C2SModuleApi.SnsPost, result, error);
				}
			};
		}

		return sns.PostInternal(arg, handler);
	}

	/**
	 * Show parses the string the same way as the other operations.
	 */
	public static C2SModuleError Show(String jsonArgs)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Show(arg, null);
	}

	public static C2SModuleError Show(String jsonArgs, C2SModuleCompletionHandler handler)
	{
		C2SModuleArgument arg = null;
		if (jsonArgs != null && jsonArgs.isEmpty() == false) {
			try {
				arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
			} catch (Exception e) {
				return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
			}
		}

		return Show(arg, handler);
	}
	
	public static C2SModuleError Show(C2SModuleArgument arg)
	{
		return Show(arg, null);
	}

	/**
	 * The default handler reports to delegate as SnsShow.
	 */
	public static C2SModuleError Show(C2SModuleArgument arg, C2SModuleCompletionHandler handler)
	{
		if (arg == null) {
			arg = new C2SModuleArgument();
		}
		if (handler == null) {
			handler = new C2SModuleCompletionHandler() {
				public void onComplete(C2SModuleArgument result, C2SModuleError error) {
					delegate.C2SModuleResult(C2SModuleApi.SnsShow, result, error);
				}
			};
		}

		return sns.ShowInternal(arg, handler);
	}
	
	/**
	 * No JSON overloads and no defaults here. A null argument or a null handler returns InvalidArg
	 * without calling the backend, so SaveDataInternal only ever sees non-null values from this
	 * path.
	 */
	public static C2SModuleError SaveData(C2SModuleArgument arg, C2SModuleCompletionHandler handler) {
		if (handler == null || arg == null) {
			return new C2SModuleError("invalid arg", C2SModuleError.Code.InvalidArg);
		}
		return sns.SaveDataInternal(arg, handler);
	}
	
	/**
	 * Only the handler is checked. A null arg is passed to LoadDataInternal as is, so
	 * implementations must accept a null argument.
	 */
	public static C2SModuleError LoadData(C2SModuleArgument arg, C2SModuleCompletionHandler handler) {
		if (handler == null) {
			return new C2SModuleError("invalid arg", C2SModuleError.Code.InvalidArg);
		}
		return sns.LoadDataInternal(arg, handler);
	}

    /**
     * Unlike the other operations, a null or empty string is not turned into an empty argument.
     * arg stays null, and the argument form rejects it with InvalidArg.
     */
    public static C2SModuleError SetGuestUserInfo(String jsonArgs) {
        C2SModuleArgument arg = null;
        if (jsonArgs != null && jsonArgs.isEmpty() == false) {
            try {
                arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return SetGuestUserInfo(arg, null);
    }

    public static C2SModuleError SetGuestUserInfo(C2SModuleArgument arg) {
        return SetGuestUserInfo(arg, null);
    }

    public static C2SModuleError SetGuestUserInfo(String jsonArgs, C2SModuleCompletionHandler handler) {
        C2SModuleArgument arg = null;
        if (jsonArgs != null && jsonArgs.isEmpty() == false) {
            try {
                arg = (C2SModuleArgument)gson.fromJson(jsonArgs, C2SModuleArgument.class);
            } catch (Exception e) {
                return new C2SModuleError(e.getMessage(), C2SModuleError.Code.InvalidJsonFormat);
            }
        }
        return SetGuestUserInfo(arg, handler);
    }

    /**
     * Either removes the stored guest credentials or stores new ones, depending on the "type"
     * field.
     */
    public static C2SModuleError SetGuestUserInfo(C2SModuleArgument arg, C2SModuleCompletionHandler handler) {
        if (arg == null)
            return new C2SModuleError("invalid arg", C2SModuleError.Code.InvalidArg);
        
        // getPreferences(MODE_PRIVATE) gives preferences scoped to the activity held by
        // weakActivity. The key names come from C2SModuleSnsHub getters, so this code and any
        // reader using those getters share the same entries.
        SharedPreferences pref = weakActivity.get().getPreferences(Context.MODE_PRIVATE);

        String type = arg.getString("type");
        // Only the exact string "remove" takes this branch. It clears both keys without looking at
        // guestVid or the token, then returns a C2SModuleError built with no arguments.
        if (TextUtils.isEmpty(type) == false && type.equals("remove")) {
            SharedPreferences.Editor edit = pref.edit();
            edit.remove(C2SModuleSnsHub.getGuestVidKey());
            edit.remove(C2SModuleSnsHub.getGuestVidSessionKey());
            edit.commit();
            return new C2SModuleError();
        }

        String vid = arg.getString("guestVid");
        String sessionToken = arg.getString("guestSessionToken");
        // Both values are required. For example, {"guestVid":"v"} has a null token, so InvalidArg
        // is returned and nothing is written.
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(sessionToken)) {
            return new C2SModuleError("invalid arg", C2SModuleError.Code.InvalidArg);
        }

        boolean ret;
        // Both keys go into one editor and one commit, so they are written together. commit() is
        // synchronous and returns false when the write fails.
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(C2SModuleSnsHub.getGuestVidKey(), vid);
        edit.putString(C2SModuleSnsHub.getGuestVidSessionKey(), sessionToken);
        ret = edit.commit();

        // A failed write is reported as FailOperation; otherwise the no-argument error is
        // returned, as on the remove path.
        if (!ret) {
            return new C2SModuleError("File write failed.", C2SModuleError.Code.FailOperation);
        } else {
            return new C2SModuleError();
        }
    }

	/**
	 * Backend setup. Its outcome is reported through the init handler, which carries only an
	 * error.
	 */
	public abstract void Initialize(C2SModuleArgument arg, C2SModuleSnsInitCompletionHandler handler);

	/**
	 * The static wrappers give each ...Internal method a non-null argument and handler. The
	 * exception is LoadDataInternal, whose argument may be null.
	 */
	protected abstract C2SModuleError PGSLoginProcInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);
	
	protected abstract C2SModuleError SessionInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);

	protected abstract C2SModuleError ConnectInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);

	protected abstract C2SModuleError LoginInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);
	
	protected abstract C2SModuleError LogoutInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);

	protected abstract C2SModuleError UnregisterInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);
	
	protected abstract C2SModuleError UserInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);

	protected abstract C2SModuleError FriendsInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);

	protected abstract C2SModuleError MessageInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);
	
	protected abstract C2SModuleError PostInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);

	protected abstract C2SModuleError ShowInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);

	protected abstract C2SModuleError SaveDataInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);
	
	protected abstract C2SModuleError LoadDataInternal(C2SModuleArgument arg, C2SModuleCompletionHandler handler);

	/**
	 * Resets all per-instance state: identifiers and URLs to null, counters to zero, fresh empty
	 * maps, and logging off with the default tag.
	 */
	public C2SModuleSns() {
		super();

		formalVid = null;
		sessionToken = null;

		selectUrl = null;
		usedVid_userid = null;

		newMessageCount = 0;
		newFriendCount = 0;
		newRequestCount = 0;

		vid2uid = new HashMap();
		uid2vid = new HashMap();

		appScopedId = null;

		isShowLog = false;
		TAG = "hub log";
	}

	/**
	 * Completion callback for Initialize. It receives only an error value, with no result
	 * argument.
	 */
	public interface C2SModuleSnsInitCompletionHandler {
		void onComplete(C2SModuleError error);
	}
}
