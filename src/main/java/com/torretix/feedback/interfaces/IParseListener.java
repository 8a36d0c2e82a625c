/*
 * Callbacks for a request's success or error, each given the response text and the request id.
 */
package com.torretix.feedback.interfaces;

public interface IParseListener {
    void SuccessResponse(String response, int requestedId);
    void ErrorResponse(String response, int requestedId);
}
