/*
 * Operations for saving, loading and deleting configuration trees and listing their installation
 * names.
 */
package com.ralrono.service.configuration;

import java.util.Collection;

public interface ConfigurationTreeService {

	public abstract void save(Configuration configuration);

	public abstract void deleteById(long id);

	public abstract Configuration loadById(long nodeId);
	
	public abstract Configuration getByInstallation(String instName);

	public abstract Collection<String> getAllInstallations();

}
