/*
 * Tree-level configuration service over a ConfigurationDAO. save writes a node and then recurses
 * into its children. deleteById removes a node and then recurses into its child ids.
 * getByInstallation loads a whole tree and gives each node a slash-separated path of keys.
 */
package com.ralrono.service.configuration;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

public class ConfigurationServiceTreeImpl implements ConfigurationTreeService {

	private final ConfigurationDAO dao;
	
	public ConfigurationServiceTreeImpl(ConfigurationDAO dao) {
		this.dao = dao;
	}
	
	public void save(Configuration configuration) {
		// check configuration.id
		if (configuration.getId() != null) {
			dao.update(configuration);
		} else {
			dao.create(configuration);
		}
		// Runs after the parent is written, because create is what assigns the id the children
		// need as their parentId.
		for (Configuration c : configuration.getChildren()) {
			c.setParentId(configuration.getId());
			save(c);
		}
	
	}

	public Configuration getByInstallation(String installation) {
		Configuration root = dao.findByInstallation(installation);
		if(root != null){
			root.setXpath("/" + root.getKey());
			Queue<Configuration> parents = new LinkedList<Configuration>();
			Configuration parent;
			
			// breadth-first traverse to calculate xpath-es
			for(parents.offer(root); (parent = parents.poll()) != null;){
				for(Configuration c : parent.getChildren()){
					c.setXpath(parent.getXPath() + "/" + c.getKey());
					parents.offer(c);
				}
			}
		}
		return root;
	}

	public void deleteById(long id) {
		
		this.dao.delete(id);
		// Child ids are looked up after the parent row is deleted.
		for(long cid : this.dao.findChildrenIds(id)){
			deleteById(cid);
		}
		
	}

	public Collection<String> getAllInstallations() {
		
		return this.dao.getAllInstallations();
	}

	public Configuration loadById(long nodeId) {
		Configuration node = this.dao.loadbyId(nodeId);
	
		if(node == null){
			throw new IllegalArgumentException("Configuration node id=" + nodeId +
					" doesn't exist");
		}
		
		return node;
	}

}
