package oracle.pgx.config;

import oracle.pgx.common.util.ErrorMessages;

public abstract class AbstractStrictTransportSecurityConfig extends AbstractConfig {

    /**
     * Returns the number of seconds the HSTS policy will be in effect.
     *
     * @return number of seconds the HSTS policy will be in effect
     */
    public abstract Integer getMaxAgeSeconds();

    /**
     * Returns whether HSTS includes subdomains.
     *
     * @return true, if HSTS includes subdomains
     */
    public abstract Boolean isIncludeSubDomains();

    /**
     * Returns whether preload is included in HSTS.
     *
     * @return true, if preload is included in HSTS
     */
    public abstract Boolean isPreload();


    /**
     * Returns the value of the HSTS header based on the bean property values.
     *
     * @return HSTS HTTP header value
     */
    public final String asHttpHeader() {
        // Validates on every call, so invalid settings throw instead of producing a header. For
        // example, 31536000 with both flags set gives "max-age=31536000; includeSubDomains;
        // preload".
        validate();

        String hstsHeader = "max-age=" + getMaxAgeSeconds();
        if (isIncludeSubDomains()) {
            hstsHeader += "; includeSubDomains";
        }
        if (isPreload()) {
            hstsHeader += "; preload";
        }

        return hstsHeader;
    }

    @Override
    protected void validate() {
        super.validate();
        validateMaxAgeSeconds();
        validatePreload();
    }

    private void validateMaxAgeSeconds() {
        // Zero is accepted.
        if (getMaxAgeSeconds() < 0) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_HSTS_MAX_AGE_SECONDS"));
        }
    }

    private void validatePreload() {
        // 31536000 is 365 × 24 × 3600. Preload also requires includeSubDomains.
        if (isPreload() && (
                getMaxAgeSeconds() < 31536000 || // preload requires at least 1 year
                        !isIncludeSubDomains())
        ) {
            throw new IllegalArgumentException(ErrorMessages.getMessage("INVALID_HSTS_PRELOAD"));
        }
    }

}
