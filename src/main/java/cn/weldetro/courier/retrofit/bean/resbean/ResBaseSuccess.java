package cn.weldetro.courier.retrofit.bean.resbean;

/**
 * The plain reply of the Retrofit calls: success and msg.
 */
public class ResBaseSuccess {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
