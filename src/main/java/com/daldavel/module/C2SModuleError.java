/*
 * Result of a module call: a message paired with a Code. The no-argument constructor means success
 * with an empty message.
 */
package com.daldavel.module;

public class C2SModuleError {
    /**
     * Each constant carries the fixed integer returned by getValue and getCodeToInteger; for
     * example, InvalidJsonFormat is -4000 and InvalidArg is -2.
     */
    public enum Code {
        Success(0),
        Fail(-1),
        InvalidArg(-2),
        FailOperation(-3),
        CancelOperation(-4),
        FailInitialization(-5),
        NotSupported(-6),
        OperationPending(-29), // Operation has been started, but is not finished yet.
        PermissionDenied(-99), // This operation was performed without the necessary permission.
        NeedLogin(-200),
        NeedGeustLogin(-202),
        NeedRestore(-300),
        NetworkError(-301),
        ServerResponseFail(-302),
        PurchaseStateUnavilable(-303),
        PurchaseTransactionError(-304),
        NeedInitialize(-305),
        RestoreNotOwnedItem(-306),
        InvalidJsonFormat(-4000),
        FailConvertToJsonFormat(-4001),
        FailCanMakePayments(-5000),

        Broken(-8001),
        MemoryExceed(-8002),
        Unknown(-1444445);

        private int value;

        public int getValue() {
            return value;
        }

        Code(int nValue) {
            value = nValue;
        }
    }

    private String _message;
    private Code _code;

    /**
     * Success result with code Success (0) and an empty message, as returned when a request is
     * accepted.
     */
    public C2SModuleError() {
        setError("", Code.Success);
    }

    public C2SModuleError(String message, Code code) {
        setError(message, code);
    }

    /**
     * Both fields are overwritten together, so an existing instance can be reused for a different
     * outcome.
     */
    public void setError(String message, Code code) {
        _message = message;
        _code = code;
    }

    public String getMessage() {
        return _message;
    }

    public Code getCode() {
        return _code;
    }

    public int getCodeToInteger() {
        return _code.getValue();
    }

    /**
     * Joins the message, " : " and the constant's name, so the default instance prints " :
     * Success"; the integer value is not included.
     */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(_message);
        b.append(" : ");
        b.append(_code);
        return b.toString();
    }
}
