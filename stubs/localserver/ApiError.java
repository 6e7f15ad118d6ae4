// Part of the local server standing in for the app's backend: a failed call, replied as {"code":code,"msg":msg,"data":{}}.
package localserver;

public class ApiError extends Exception {
	public final int code;

	public ApiError(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
