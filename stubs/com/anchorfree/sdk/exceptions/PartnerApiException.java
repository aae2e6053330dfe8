// Stand-in for the VPN SDK's partner-backend error (Anchorfree com.anchorfree.sdk.exceptions.PartnerApiException):
// getContent() gives the backend's error code text, e.g. "NOT_AUTHORIZED" or "TRAFFIC_EXCEED".
package com.anchorfree.sdk.exceptions;

import d.a.i.n.o;

public class PartnerApiException extends o {
    private final String content;

    public PartnerApiException(String content) {
        super(content);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
