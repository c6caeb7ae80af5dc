package com.ralrono.service.configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of an installation's configuration tree. A root has no parent id.
 */
public class Configuration {

	private Long id;
	private Long parentId;
	private String installation;
	private String type;
	private final String key;
	private String value;
	private String xpath;
	private Configuration parent;
	private final List<Configuration> children = new ArrayList<Configuration>();

	public Configuration(String key) {
		this.key = key;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getInstallation() {
		return installation;
	}

	public void setInstallation(String installation) {
		this.installation = installation;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<Configuration> getChildren() {
		return children;
	}

	/**
	 * Appends only; the caller sets the child's parent.
	 */
	public void addChild(Configuration child) {
		children.add(child);
	}

	public Configuration getParent() {
		return parent;
	}

	public void setParent(Configuration parent) {
		this.parent = parent;
	}

	public String getXPath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}
}
