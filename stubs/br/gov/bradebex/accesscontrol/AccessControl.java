// Stand-in for the access-control service, which can't be had here: it refuses whatever was not allowed
// for the subject through allow(), which only the example and the tests call.
package br.gov.bradebex.accesscontrol;

import br.gov.braretro.common.enums.accesscontrol.Action;
import br.ufsc.bridge.pec.backend.common.recursos.Resource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccessControl {
    private static final Set<List<Object>> ALLOWED = new HashSet<>();

    private AccessControl() {
    }

    public static void allow(Object subject, Resource resource, Action action) {
        ALLOWED.add(Arrays.asList(subject, resource, action));
    }

    public static boolean canAccess(Object subject, Resource resource, Action action) {
        return ALLOWED.contains(Arrays.asList(subject, resource, action));
    }
}
