/*
 * Enum that implements IZAdviserProductInfo with one constant per product. Every constant is
 * declared without arguments, so each one goes through the no-argument constructor, then the
 * two-argument one, then the three-argument one. As a result, every constant reports the same name
 * "TOPAZWB" and code "KB".
 */
package com.elnetec.zadviser.topaz.api.events;

import com.elnetec.frameworks.hostservices.common.utilities.TopazWorkbenchVersion;
import com.elnetec.zadviser.api.events.IZAdviserProductInfo;

/**
 * The default implementation of {@link IZAdviserProductInfo} for Topaz products.
 */
public enum TopazProductInfo
    implements IZAdviserProductInfo {
    ABEND_AID_ECLIPSE,
    CODE_COVERAGE_ECLIPSE,
    FAULT_ANALYTICS_ECLIPSE,
    FILE_AID_DATA_PRIVACY,
    FILE_AID_ECLIPSE,
    FILE_AID_ENTERPRISE_DATA,
    FILE_AID_EX,
    FILE_AID_PROGRAM_ANALYSIS,
    HIPERSTATION_ECLIPSE,
    ISPW_ECLIPSE,
    ISTROBE_ECLIPSE,
    SLICK_EDIT,
    TOPAZ_CONNECT,
    TOPAZ_FOR_TOTAL_TEST, 
    TOPAZ_WORKBENCH,
    XPEDITER_ECLIPSE, 
    /**
     * Because none of the constants pass arguments, adding arguments to a new constant would
     * bypass these shared defaults.
     */
    ;
    
    private String productName;
    private String productCode;
    private String productRelease;

    /**
     * Topaz Workbench defaults.
     */
    TopazProductInfo() {
        this("TOPAZWB", "KB");
    }
    
    /**
     * Uses the Topaz Workbench version as the product release.
     */
    TopazProductInfo(String productName, String productCode) {
        // getVersion runs once for each constant while the enum is initialized, and
        // getProductRelease returns that stored value without reading it again.
        this(productName, productCode, TopazWorkbenchVersion.getVersion());
    }
    
    TopazProductInfo(String productName, String productCode, String productRelease) {
        this.productName = productName;
        this.productCode = productCode;
        this.productRelease = productRelease;
    }
    
    @Override
    public String getProductName() {
        return this.productName;
    }

    @Override
    public String getProductCode() {
        return this.productCode;
    }

    @Override
    public String getProductRelease() {
        return this.productRelease;
    }
}
