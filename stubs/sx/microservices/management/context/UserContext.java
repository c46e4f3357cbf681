/*
 * Stand-in for the management context library, which no registry serves: only what this
 * library's code and its callers use.
 */
package sx.microservices.management.context;

import io.micronaut.http.HttpRequest;

import java.util.Collection;
import java.util.Map;

/**
 * The caller's context: the request it came with, who and where the caller is, its tracing
 * values, authorization, permissions and named properties.
 */
public interface UserContext {

    HttpRequest<?> request();

    String userId();

    String sessionId();

    String domainId();

    String traceId();

    String spanId();

    String traceState();

    String traceParent();

    String baggage();

    String wfMeta();

    String authorization();

    Collection<String> permissions();

    Map<String, Object> properties();
}
