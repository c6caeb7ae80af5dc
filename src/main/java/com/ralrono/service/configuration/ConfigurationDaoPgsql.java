/*
 * Stores configuration nodes as rows of the PostgreSQL table configuration_tree, where each row
 * points to its parent through parent_id. The constructor first checks or creates the schema, so
 * later calls can assume it exists. Writes handle one row at a time. Reads fetch every row of an
 * installation, turn each row into a keyed Configuration in MapResult, and link them into a tree
 * with restoreTree.
 */
package com.ralrono.service.configuration;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

public class ConfigurationDaoPgsql implements ConfigurationDAO 
{
	private static final Log logger = LogFactory.getLog(ConfigurationDaoPgsql.class);
	
	protected JdbcTemplate jdbc;

	public ConfigurationDaoPgsql(DataSource dataSource)
	{
		this(new JdbcTemplate(dataSource));
	}
	
	public ConfigurationDaoPgsql(JdbcTemplate jdbc)
	{
		this.jdbc = jdbc;
		// Runs before any query so that the table and the id sequence exist; a failure to create
		// them is only logged, not thrown.
		checkTable();
	}
	
	public void create(final Configuration node) 
	{
		// The id is taken from the sequence before the insert, so the row and the node get the
		// same id without reading the row back.
		long lastId = jdbc.queryForObject("SELECT nextval('configuration_tree_id_seq')", Long.class); 
		
		Long parentId = node.getParentId();
		// Both null and 0 mean root and are stored as SQL NULL; MapResult later reads that NULL
		// back as 0 through getLong.
		if (parentId == null || parentId == 0) {
			parentId = null; // root node
		}
		
		jdbc.update("INSERT INTO configuration_tree (id, parent_id, installation, nodetype, nodekey,  value) VALUES (?,?,?,?,?,?) ",
				new Object[] {lastId, parentId, node.getInstallation(), node.getType(), node.getKey(), node.getValue()});
	
		// Set only after the insert succeeds, so the service can hand this id to the children as
		// their parent id.
		node.setId(lastId);
	}

	public void update(Configuration c) 
	{
		if (c.getId() == null) {
			throw new IllegalArgumentException("Configuration.id MUST NOT be null for update operation");
		}
		Long parentId = c.getParentId();
		if (parentId == null || parentId == 0) {
			parentId = null; // root node
		}

		jdbc.update("UPDATE configuration_tree SET parent_id = ?, installation = ?, nodetype = ?, nodekey = ?,  value = ? WHERE id = ?",
				new Object[]{parentId, c.getInstallation(), c.getType(), c.getKey(), c.getValue(), c.getId()});
	}

	public List<Long> findChildrenIds(long parentId) {
		// Collects the id of each child row; a node with no children gives an empty list.
		class ResultCreator implements RowCallbackHandler {
			private final List<Long> result = new ArrayList<Long>();

			public void processRow(ResultSet rs) throws SQLException {
				result.add(rs.getLong("id"));
			}
		}
		
		ResultCreator rc = new ResultCreator();
		jdbc.query("SELECT id FROM configuration_tree WHERE parent_id = ?", new Object[]{parentId}, rc);
		return rc.result;
	}
	
	public void delete(long nodeId) {
		jdbc.update("DELETE FROM configuration_tree WHERE id = ?", nodeId);
		
	}

	public Configuration findByInstallation(String installation) {
		MapResult result = new MapResult();
		jdbc.query("SELECT * FROM configuration_tree WHERE installation = ?", new Object[]{installation}, result);
		// Returns null when the installation has no rows, because restoreTree then finds no root.
		return restoreTree(result.mapResult);
	}

	public Collection<String> getAllInstallations() {
		final ArrayList<String> result = new ArrayList<String>();
		jdbc.query("select distinct(installation) as instname from configuration_tree", new RowCallbackHandler() {

			public void processRow(ResultSet rs) throws SQLException {
				result.add(rs.getString("instname"));
				
			}
		});
		
		return result;
		
	}

	public Configuration loadbyId(long nodeId) {
		MapResult result = new MapResult();
		// Loads every row of the node's installation so the node returns with parent and children
		// linked; an unknown id matches no rows and yields null.
		jdbc.query("select * from configuration_tree where installation in (select installation from configuration_tree where  id = ?)", new Object[]{nodeId}, result);
		final Map<Long, Configuration> r = result.mapResult;
		restoreTree(r);
		
		return r.get(nodeId);
	}

	/**
	 * Links each node to the entry whose id equals its parentId; a node whose parent is not in the
	 * map, such as parentId 0, becomes the returned root.
	 */
	private Configuration restoreTree(Map<Long, Configuration> tree) {
		Configuration root = null;
		for(Map.Entry<Long, Configuration> entry : tree.entrySet()) {
			Configuration child = entry.getValue();
			Configuration parent = tree.get(child.getParentId());
			if (parent != null) {
				parent.addChild(child);
				child.setParent(parent);
			} else {
				root = child;
			}
		}	
		return root;
	}
	
	/**
	 * Builds one unlinked Configuration per row, keyed by id.
	 */
	private static class MapResult implements RowCallbackHandler {

		private Map<Long,Configuration> mapResult = new HashMap<Long, Configuration>();
		
		public void processRow(ResultSet rs) throws SQLException {
			Configuration conf = new Configuration(rs.getString("nodekey"));
			conf.setId(rs.getLong("id"));
			conf.setParentId(rs.getLong("parent_id"));
			conf.setInstallation(rs.getString("installation"));
			conf.setType(rs.getString("nodetype"));
			conf.setValue(rs.getString("value"));
			mapResult.put(conf.getId(), conf);
		}
		
	}
	
	/**
	 * A value column of another type is altered to text; if the lookup fails, for example because
	 * queryForObject finds no row when the table is missing, the whole schema is created.
	 */
	private void checkTable() {
		try {
			// check the type of the 'value' column
			String valueType = jdbc.queryForObject("SELECT data_type FROM information_schema.columns WHERE table_name = 'configuration_tree' and column_name = 'value'", String.class);
			if (!"text".equals(valueType)) {
				// convert the value column to text
				jdbc.execute("ALTER TABLE configuration_tree ALTER COLUMN value TYPE text");
			} 
		} catch (Exception e) {
			// assume there is no table. create one
			try {
				// Deleting a row cascades to its child rows, and a key may appear only once under
				// the same parent.
				jdbc.execute("CREATE TABLE configuration_tree (id bigint NOT NULL PRIMARY KEY, parent_id bigint REFERENCES configuration_tree(id) ON DELETE CASCADE, installation character varying(255), nodetype character varying(64) NOT NULL, nodekey character varying(128) NOT NULL, value text, CONSTRAINT parent_id_value_unique UNIQUE(parent_id, nodekey))");
				jdbc.execute("CREATE SEQUENCE configuration_tree_id_seq INCREMENT BY 1 NO MAXVALUE NO MINVALUE CACHE 1");
				jdbc.execute("CREATE INDEX conf_tree_installation_idx ON configuration_tree USING btree (installation)");
				jdbc.execute("CREATE INDEX conf_tree_parent_idx ON configuration_tree USING btree (parent_id)");
			} catch (Exception e1) {
				logger.warn("Failed to initialize DB structure:" + e1.getMessage(), e1);
			}
		}
	}
}
