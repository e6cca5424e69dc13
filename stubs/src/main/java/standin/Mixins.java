// Part of the stand-in host: applies the mixin configs that mods name (@Mixin is read from the
// class file, as its retention is CLASS). Only @Inject at TAIL is played: the target method calls tail() after its own logic, which runs each injected method on
// an instance of a trivial subclass of the (abstract) mixin class.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    private static final List<Injector> TAIL = new ArrayList<>();

    private record Injector(String target, String method, Object instance, Method handler) {
    }

    private Mixins() {
    }

    public static void tail(Object target, String method, Object... arguments) {
        for (Injector injector : TAIL) {
            // Targets are matched by exact runtime class name, so a subclass that inherits the
            // target method gets no injection, unlike Mixin, which rewrites the target's bytecode
            // that subclasses inherit.
            if (injector.target().equals(target.getClass().getName()) && injector.method().equals(method)) {
                Object[] withInfo = Arrays.copyOf(arguments, arguments.length + 1);
                withInfo[arguments.length] = new CallbackInfo(method, false);
                try {
                    injector.handler().invoke(injector.instance(), withInfo);
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                } catch (InvocationTargetException exception) {
                    throw exception.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception.getCause());
                }
            }
        }
    }

    static void reset() {
        TAIL.clear();
    }

    static void apply(String configName, ClassLoader loader) throws Exception {
        JsonObject config;
        try (InputStream input = loader.getResourceAsStream(configName)) {
            if (input == null) {
                throw new IllegalStateException("Missing mixin config " + configName);
            }
            config = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement name : config.getAsJsonArray("mixins")) {
            String className = config.get("package").getAsString() + "." + name.getAsString();
            ClassNode node = new ClassNode();
            try (InputStream input = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
                new ClassReader(input).accept(node, ClassReader.SKIP_CODE);
            }
            String target = ((Type) ((List<?>) value(annotation(node.invisibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;"), "value")).get(0)).getClassName();
            Class<?> mixin = Class.forName(className, true, loader);
            // Unlike Mixin, which merges the mixin's members into the target class, handlers run
            // on one separate instance per mixin, so this and its fields are not the target's.
            Object instance = instantiate(mixin);
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null) {
                    continue;
                }
                for (At at : inject.at()) {
                    // Mixin also supports HEAD, RETURN, INVOKE and other injection points; any of
                    // them makes this host throw.
                    if (!"TAIL".equals(at.value())) {
                        throw new UnsupportedOperationException("The host plays only TAIL injections, not " + at.value() + " in " + className);
                    }
                }
                handler.setAccessible(true);
                for (String targetMethod : inject.method()) {
                    TAIL.add(new Injector(target, targetMethod, instance, handler));
                }
            }
        }
    }

    private static AnnotationNode annotation(List<AnnotationNode> annotations, String descriptor) {
        return annotations == null ? null : annotations.stream().filter(node -> node.desc.equals(descriptor)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int index = 0; index < annotation.values.size(); index += 2) {
            if (annotation.values.get(index).equals(name)) {
                return annotation.values.get(index + 1);
            }
        }
        throw new IllegalStateException("@" + annotation.desc + " has no " + name);
    }

    /**
     * Defines, in the mixin's own package, a final subclass whose constructor only calls the
     * mixin's (once a JVM: a later start of the host finds it defined), and builds one.
     */
    private static Object instantiate(Class<?> mixin) throws Exception {
        String superName = Type.getInternalName(mixin);
        Class<?> applied;
        try {
            applied = Class.forName(mixin.getName() + "$Applied", false, mixin.getClassLoader());
        } catch (ClassNotFoundException notYetDefined) {
            ClassWriter writer = new ClassWriter(0);
            writer.visit(Opcodes.V17, Opcodes.ACC_FINAL | Opcodes.ACC_SUPER, superName + "$Applied", null, superName, null);
            MethodVisitor constructor = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
            constructor.visitCode();
            constructor.visitVarInsn(Opcodes.ALOAD, 0);
            constructor.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
            constructor.visitInsn(Opcodes.RETURN);
            constructor.visitMaxs(1, 1);
            constructor.visitEnd();
            writer.visitEnd();
            applied = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(writer.toByteArray());
        }
        Constructor<?> create = applied.getDeclaredConstructor();
        create.setAccessible(true);
        return create.newInstance();
    }
}
