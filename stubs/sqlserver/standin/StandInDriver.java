package sqlserver.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Stand-in for the company's SQL Server, which cannot run here: a JDBC driver for URLs of the form
 * {@code jdbc:standin:<H2 database>} (e.g. {@code jdbc:standin:mem:leca}) that hands every
 * statement to H2 in MSSQLServer mode. On the first connection to a database it loads the schema
 * that ships with the app (leca_schema.sql). The only SQL it rewrites is
 * {@code SELECT DISTINCT TOP n}, which H2 parses only as {@code SELECT TOP n DISTINCT}. Its result
 * sets hand a {@code double} where H2 hands a {@code BigDecimal} (H2 sums FLOAT columns as DECFLOAT),
 * as SQL Server does for a {@code SUM} over a float column; the schema has no DECIMAL column.
 */
public final class StandInDriver implements Driver {

    public static final String PREFIX = "jdbc:standin:";

    private static final Pattern DISTINCT_TOP = Pattern.compile("(?i)SELECT\\s+DISTINCT\\s+TOP\\s+(\\d+)");

    private static final Set<String> loaded = new HashSet<>();

    static {
        try {
            DriverManager.registerDriver(new StandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static String rewrite(String sql) {
        return DISTINCT_TOP.matcher(sql).replaceAll("SELECT TOP $1 DISTINCT");
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String database = url.substring(PREFIX.length());
        String h2Url = "jdbc:h2:" + database + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
        synchronized (loaded) {
            if (loaded.add(database)) {
                h2Url += ";INIT=RUNSCRIPT FROM 'classpath:leca_schema.sql'";
            }
        }
        return wrap(Connection.class, new org.h2.Driver().connect(h2Url, info));
    }

    /**
     * Proxies a connection or statement so that every SQL text it is handed is rewritten, and the
     * statements and result sets it hands on in turn.
     */
    private static <T> T wrap(Class<T> type, final Object target) {
        return type.cast(Proxy.newProxyInstance(StandInDriver.class.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    args[0] = rewrite((String) args[0]);
                }
                try {
                    Object result = method.invoke(target, args);
                    Class<?> returned = method.getReturnType();
                    boolean handedOn = returned == Statement.class || returned == PreparedStatement.class || returned == ResultSet.class;
                    if (result instanceof BigDecimal && returned == Object.class) {
                        return ((BigDecimal) result).doubleValue();
                    }
                    return handedOn && result != null ? wrap(returned, result) : result;
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }));
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Lists no connection properties, unlike a SQL Server driver, which describes the ones it
        // accepts.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Throws here, whereas a SQL Server driver hands back its parent logger.
        throw new SQLFeatureNotSupportedException();
    }
}
