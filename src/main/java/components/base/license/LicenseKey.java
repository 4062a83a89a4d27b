/*
 * A changeable holder for one licence, naming one product type; ServerConfig builds these from its
 * comma-separated licences list.
 */
package components.base.license;

public class LicenseKey {

	private ProductTypes productType;

	public LicenseKey(ProductTypes productType) {
		this.productType = productType;
	}

	public ProductTypes getProductType() {
		return productType;
	}

	public void setProductType(ProductTypes productType) {
		this.productType = productType;
	}
}
