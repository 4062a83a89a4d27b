/*
 * The product types a licence can name; ServerConfig parses them by exact constant name.
 */
package components.base.license;

public enum ProductTypes {
	SCAgent, SCXMLClientInterface
}
