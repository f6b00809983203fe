/*
 * A concrete response that only stores the JSON string, for sessions needing no extra fields.
 */
package com.talrenix.session.response;

public class BaseJsonResponse extends AbstractBaseResponse{

    public BaseJsonResponse(String jsonString)
    {
        setResponseJson(jsonString);
    }
}
