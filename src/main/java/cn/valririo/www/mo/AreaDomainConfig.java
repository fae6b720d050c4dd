/*
 * Pairs a service type name with its base address, one object per service of a region; both
 * strings are stored and returned unchanged.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One regional address from queryAreaDomainConfig: domainType names the service (an ApiConfig
 * field, e.g. "apiUrl"), domain is its base URL.
 */
public class AreaDomainConfig implements Serializable {
    private String domainType;
    private String domain;

    public String getDomainType() {
        return domainType;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
