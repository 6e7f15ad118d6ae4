// Part of the local server standing in for the app's backend: a failed call, replied as {"code":code,"msg":msg,"data":{}}
// (or with the data given, for screens that read data even when the code is not 200).
package localserver;

public class ApiError extends Exception {
	public final int code;
	public final Object data;

	public ApiError(int code, String msg) {
		this(code, msg, null);
	}

	public ApiError(int code, String msg, Object data) {
		super(msg);
		this.code = code;
		this.data = data;
	}
}
