package com.cydetia.android.base.exception;

/**
 * Error codes of the server (1xxx, 3xxx) and of the client (8xxx, 9xxx) with the text shown to the
 * user.
 */
public enum ErrorCode {
    e1001(1001, "Access token缺失"),
    e1002(1002, "用户名或密码错误"),
    e1003(1003, "登录已过期，请重新登录"),
    e3006(3006, "当前版本已停用，请升级到最新版本"),
    e8000(8000, "数据库操作异常"),
    e9000(9000, "无网络连接"),
    e9001(9001, "服务器异常"),
    e9002(9002, "数据解析异常");

    private final int code;
    private final String content;

    ErrorCode(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int code() {
        return code;
    }

    public String content() {
        return content;
    }

    /**
     * Never null: an unknown code gives "未知错误".
     */
    public static String desc(int code) {
        for (ErrorCode e : values()) {
            if (e.code == code) {
                return e.content;
            }
        }
        return "未知错误";
    }
}
