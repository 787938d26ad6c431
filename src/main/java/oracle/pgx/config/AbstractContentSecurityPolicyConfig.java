/*
 * Builds a Content-Security-Policy header value for subclasses that supply only the img-src source
 * list. asHttpHeader first runs validate, which checks that list, then joins fixed directives in a
 * set order, each ending in "; ", with img-src last. Every other directive is a constant; only
 * img-src varies between instances.
 */
package oracle.pgx.config;

import oracle.pgx.common.util.ErrorMessages;

public abstract class AbstractContentSecurityPolicyConfig extends AbstractConfig {

    private static final String BASE_URI_DIRECTIVE = "base-uri";

    private static final String CONNECT_SRC_DIRECTIVE = "connect-src";

    private static final String FONT_SRC_DIRECTIVE = "font-src";

    private static final String FORM_ACTION_DIRECTIVE = "form-action";

    private static final String FRAME_ANCESTORS_DIRECTIVE = "frame-ancestors";

    private static final String IMG_SRC_DIRECTIVE = "img-src";

    private static final String OBJECT_SRC_DIRECTIVE = "object-src";

    private static final String SCRIPT_SRC_DIRECTIVE = "script-src";

    private static final String SCRIPT_SRC_ATTR_DIRECTIVE = "script-src-attr";

    private static final String SCRIPT_SRC_ELEM_DIRECTIVE = "script-src-elem";

    private static final String STYLE_SRC_DIRECTIVE = "style-src";

    private static final String WORKER_SRC_DIRECTIVE = "worker-src";

    private static final String DEFAULT_CSP_VALUE =
      "default-src 'self'; " +
      "style-src 'self' 'unsafe-inline'; " +
      "script-src 'self' 'unsafe-eval'; " +
      "script-src-elem 'self'; " +
      "script-src-attr 'none'; " +
      "font-src 'self' data:; " +
      "connect-src 'self' data:; " +
      "worker-src 'self' blob:; " +
      "object-src 'none'; " +
      "base-uri 'self'; " +
      "form-action 'self'; " +
      "frame-ancestors 'none'; " +
      "img-src 'self' data: elocation.oracle.com maps.oracle.com *.intranet.example *.corp.example blob:;";

    public abstract String getImgSrc();

    /**
     * Each directive helper returns its name, its sources and a trailing "; ", so the pieces can
     * be concatenated directly.
     */
    private final String getObjectSrcDirective() {
        return OBJECT_SRC_DIRECTIVE + " 'none'; ";
    }

    private final String getImgSrcDirective() {
        return IMG_SRC_DIRECTIVE + " " + getImgSrc() + "; ";
    }

    private final String getFormActionDirective() {
        return FORM_ACTION_DIRECTIVE + " 'self'; ";
    }

    private final String getFrameAncestorsDirective() {
        return FRAME_ANCESTORS_DIRECTIVE + " 'none'; ";
    }

    private final String getBaseUriDirective() {
        return BASE_URI_DIRECTIVE + " 'self'; ";
    }

    private final String getStyleSrcDirective() {
        return STYLE_SRC_DIRECTIVE + " 'self' 'unsafe-inline'; ";
    }

    private final String getScriptSrcDirective() {
        return SCRIPT_SRC_DIRECTIVE + " 'self' 'unsafe-eval'; ";
    }

    private final String getScriptSrcElemDirective() {
        return SCRIPT_SRC_ELEM_DIRECTIVE + " 'self'; ";
    }

    private final String getScriptSrcAttrDirective() {
        return SCRIPT_SRC_ATTR_DIRECTIVE + " 'none'; ";
    }

    private final String getFontSrcDirective() {
        return FONT_SRC_DIRECTIVE + " 'self' data:; ";
    }

    private final String getConnectSrcDirective() {
        return CONNECT_SRC_DIRECTIVE + " 'self' data:; ";
    }

    private final String getWorkerSrcDirective() {
        return WORKER_SRC_DIRECTIVE + " 'self' blob:; ";
    }


    /**
     * Because validate runs on each call, a bad img-src throws IllegalArgumentException here
     * instead of producing a header. With img-src 'self' the output ends in img-src 'self';
     * followed by a space.
     */
    public final String asHttpHeader() {
        validate();
        return "default-src 'self'; " +
        getStyleSrcDirective() +
        getScriptSrcDirective() +
        getScriptSrcElemDirective() +
        getScriptSrcAttrDirective() +
        getFontSrcDirective() +
        getConnectSrcDirective() +
        getWorkerSrcDirective() +
        getObjectSrcDirective() +
        getBaseUriDirective() +
        getFormActionDirective() +
        getFrameAncestorsDirective() +
        getImgSrcDirective();
    }

    /**
     * Keeps the parent checks and adds the img-src checks, which also run through initialize.
     */
    @Override
    protected void validate() {
        super.validate();
        validateImgSrc();
    }

    private void validateImgSrc() {
        final String imgSrc = getImgSrc();
        final String errorMessage = ErrorMessages.getMessage("INVALID_CSP_DIRECTIVE", IMG_SRC_DIRECTIVE);
        validateEmptyOrMaliciousStringValues(imgSrc, errorMessage);
        validateNoneDirective(imgSrc, errorMessage);
    }

    /**
     * Rejects null, blank, and any value holding a semicolon, comma, newline, carriage return or
     * tab; a semicolon or line break would end the img-src directive and let the value append
     * directives or header text of its own.
     */
    private final void validateEmptyOrMaliciousStringValues(final String value, final String errorMessage) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException(errorMessage);
        }
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            switch (c) {
                case ';':
                case ',':
                case '\n':
                case '\r':
                case '\t': {
                    throw new IllegalArgumentException(errorMessage);
                }
            }
        }
    }

    private final void validateNoneDirective(final String value, final String errorMessage) {
        // Splits on runs of whitespace; 'none' is allowed only as the sole token, so 'none' 'self'
        // fails while 'none' alone passes. Leading spaces produce an empty first token, so a
        // padded 'none' also counts as two tokens and fails.
        final String[] tokens = value.split("\\s+");
        for (final String token : tokens) {
            if ("'none'".equals(token) && tokens.length > 1) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }
}
