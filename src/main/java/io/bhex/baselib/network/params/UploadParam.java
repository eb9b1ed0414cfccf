package io.bhex.baselib.network.params;

/**
 * Record of one finished request, handed to BhexSdk's upload listener.
 */
public class UploadParam {
    public String request_url;
    public String timestamp;
    public String cost;
    public String http_code;
    public String error_code;
    public String error_message;
    public String net;
    public boolean success;
}
