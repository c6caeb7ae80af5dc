package com.ralrono.service.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Runs on the PostgreSQL database that .ci/run creates; -Ddb.url, -Ddb.user and -Ddb.password
 * point it elsewhere.
 */
class ConfigurationServiceTreeImplTest {
	private static final String VALUE_TYPE = "SELECT data_type FROM information_schema.columns WHERE table_name = 'configuration_tree' AND column_name = 'value'";

	private final DriverManagerDataSource dataSource = new DriverManagerDataSource(
			System.getProperty("db.url", "jdbc:postgresql://localhost:5432/configtest"),
			System.getProperty("db.user", "configtest"), System.getProperty("db.password", "configtest"));
	private final JdbcTemplate jdbc = new JdbcTemplate(dataSource);
	private ConfigurationServiceTreeImpl service;
	private Configuration root, child, leaf, other;

	@BeforeEach
	void emptyDatabase() {
		jdbc.execute("DROP TABLE IF EXISTS configuration_tree");
		jdbc.execute("DROP SEQUENCE IF EXISTS configuration_tree_id_seq");
		service = new ConfigurationServiceTreeImpl(new ConfigurationDaoPgsql(dataSource));
		root = tree("inst1");
		child = root.getChildren().get(0);
		leaf = child.getChildren().get(0);
		other = tree("inst2");
	}

	/** root, child and leaf, one under the other. */
	private static Configuration tree(String installation) {
		Configuration parent = null, top = null;
		for (String key : List.of("root", "child", "leaf")) {
			Configuration node = new Configuration(key);
			node.setInstallation(installation);
			node.setType("node");
			node.setValue(key + " value");
			if (parent == null) {
				top = node;
			} else {
				parent.addChild(node);
			}
			parent = node;
		}
		return top;
	}

	private int rows() {
		return jdbc.queryForObject("SELECT count(*) FROM configuration_tree", Integer.class);
	}

	@Test
	void saveCreatesThenUpdates() {
		service.save(root);
		service.save(other);
		assertNotNull(root.getId());
		assertEquals(root.getId(), child.getParentId());
		assertEquals(child.getId(), leaf.getParentId());
		assertEquals(6, rows());

		leaf.setValue("changed");
		service.save(root);
		assertEquals(6, rows());
		assertEquals("changed", service.loadById(leaf.getId()).getValue());
	}

	@Test
	void getByInstallationLinksTreeWithPaths() {
		service.save(root);
		service.save(other);
		Configuration loaded = service.getByInstallation("inst1");
		assertEquals("/root", loaded.getXPath());
		Configuration loadedChild = loaded.getChildren().get(0);
		assertSame(loaded, loadedChild.getParent());
		assertEquals("/root/child", loadedChild.getXPath());
		assertEquals("/root/child/leaf", loadedChild.getChildren().get(0).getXPath());
		assertEquals("leaf value", loadedChild.getChildren().get(0).getValue());
		assertNull(service.getByInstallation("none"));
	}

	@Test
	void loadByIdLinksParentAndChildren() {
		service.save(root);
		service.save(other);
		Configuration loaded = service.loadById(child.getId());
		assertEquals("child", loaded.getKey());
		assertEquals("inst1", loaded.getInstallation());
		assertEquals("root", loaded.getParent().getKey());
		assertEquals("leaf", loaded.getChildren().get(0).getKey());
		assertThrows(IllegalArgumentException.class, () -> service.loadById(-1));
	}

	@Test
	void deleteByIdRemovesSubtree() {
		service.save(root);
		service.save(other);
		service.deleteById(child.getId());
		assertTrue(service.getByInstallation("inst1").getChildren().isEmpty());
		assertThrows(IllegalArgumentException.class, () -> service.loadById(leaf.getId()));
		assertEquals(4, rows());
	}

	@Test
	void getAllInstallationsListsEachOnce() {
		service.save(root);
		service.save(other);
		assertEquals(List.of("inst1", "inst2"), service.getAllInstallations().stream().sorted().collect(Collectors.toList()));
	}

	@Test
	void constructorCreatesTableOrConvertsValueColumn() {
		assertEquals("text", jdbc.queryForObject(VALUE_TYPE, String.class));

		jdbc.execute("DROP TABLE configuration_tree");
		jdbc.execute("CREATE TABLE configuration_tree (id bigint PRIMARY KEY, value varchar(64))");
		jdbc.update("INSERT INTO configuration_tree (id, value) VALUES (?, ?)", 1, "kept");
		new ConfigurationDaoPgsql(dataSource);
		assertEquals("text", jdbc.queryForObject(VALUE_TYPE, String.class));
		assertEquals("kept", jdbc.queryForObject("SELECT value FROM configuration_tree", String.class));
	}
}
