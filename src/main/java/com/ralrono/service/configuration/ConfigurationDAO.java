/*
 * Data access operations for configuration nodes, each addressed by a numeric id or grouped by
 * installation name.
 */
package com.ralrono.service.configuration;

import java.util.Collection;
import java.util.List;

public interface ConfigurationDAO
{
	void create(Configuration c);
	void update(Configuration c);
	void delete(long id);
	Configuration loadbyId(long id);
	Configuration findByInstallation(String installation);
	List<Long> findChildrenIds(long id);
	Collection<String> getAllInstallations();
}
