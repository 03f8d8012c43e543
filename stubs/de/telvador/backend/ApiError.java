// Stands in for the app's backend (api.app.example, api.yesman.example, api.photoserver.example):
// an API error, answered as {"status": false, "error": {"code": ..., "message": ...}}.
package de.telvador.backend;

class ApiError extends Exception {
    final String code;
    /**
     * HTTP status of the answer: 200 for every API error, so a client reads the JSON envelope;
     * 404 only for an unknown path or image.
     */
    final int http;

    ApiError(String code, String message) {
        this(200, code, message);
    }

    ApiError(int http, String code, String message) {
        super(message);
        this.code = code;
        this.http = http;
    }
}
