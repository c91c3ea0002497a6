package com.huawei.support.icscbb.util.db;

import java.io.File;

import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.type.JdbcType;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.transaction.SpringManagedTransactionFactory;

/**
 * MyBatis mappers over the embedded Derby database in the folder named by the system property
 * icscbb.db.dir (default icsdb under the working directory). Calls go through one
 * SqlSessionTemplate, so database errors arrive as Spring DataAccessExceptions, and each call
 * outside a Spring transaction commits on its own. A mapper's XML is read from the same package
 * path as its interface. Nothing is opened before the first call.
 */
public final class DbMapperUtils {
    /** system property naming the database folder */
    public static final String DB_DIR_PROPERTY = "icscbb.db.dir";

    private static SqlSessionTemplate template;

    private DbMapperUtils() {
    }

    public static synchronized <T> T getMapper(Class<T> mapperType) {
        Configuration configuration = getSqlSessionTemplate().getConfiguration();
        if (!configuration.hasMapper(mapperType)) {
            configuration.addMapper(mapperType);
        }
        return template.getMapper(mapperType);
    }

    /**
     * The template every mapper runs through; DbMapperConfig hands the same one to Spring.
     */
    public static synchronized SqlSessionTemplate getSqlSessionTemplate() {
        if (template == null) {
            String dir = System.getProperty(DB_DIR_PROPERTY, new File(System.getProperty("user.dir"), "icsdb").getPath());
            PooledDataSource dataSource = new PooledDataSource("org.apache.derby.jdbc.EmbeddedDriver",
                "jdbc:derby:" + dir + ";create=true", null, null);
            Configuration configuration = new Configuration(
                new Environment("lite", new SpringManagedTransactionFactory(), dataSource));
            configuration.setMapUnderscoreToCamelCase(true);
            configuration.setJdbcTypeForNull(JdbcType.VARCHAR);
            template = new SqlSessionTemplate(new SqlSessionFactoryBuilder().build(configuration));
        }
        return template;
    }
}
