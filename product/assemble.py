#!/usr/bin/env python3
"""Assembles the studio's product folder (target/product) from the Maven build:
the project's classes (target/classes) become the plug-in bundles, the dependencies
(target/deps, from `mvn dependency:copy-dependencies -DincludeScope=runtime`) the platform.

One bundle, com.lanronia.infrastructure, holds every class of the one compile with the plain
libraries on its Bundle-ClassPath; each other plug-in id of the code is a bundle that requires it,
with its own activator and its plugin.xml (product/bundles/<id>/plugin.xml).
Run from the project's root: python3 product/assemble.py [--tests]"""
import os, re, shutil, sys, zipfile

ROOT = os.getcwd()
CLASSES = os.path.join(ROOT, 'target', 'classes')
DEPS = os.path.join(ROOT, 'target', 'deps')
NATIVES = os.path.join(ROOT, 'target', 'natives')
OUT = os.path.join(ROOT, 'target', 'product')
PLUGINS = os.path.join(OUT, 'plugins')
HOST = 'com.lanronia.infrastructure'
VERSION = '1.0.0'

# plug-in id -> activator class (left out of the manifest while the class is not built)
BUNDLES = {
    HOST: 'com.lanronia.infrastructure.InfrastructurePlugin',
    'com.lanronia.ui.infrastructure': 'com.lanronia.ui.infrastructure.InfrastructurePlugin',
    'com.lanronia.ui.studio.rcp': 'com.lanronia.ui.studio.rcp.RcpPlugin',
    'com.lanronia.infrastructure.bp': 'com.lanronia.infrastructure.bp.BpPlugin',
    'com.lanronia.ui.domain.bp': 'com.lanronia.ui.domain.bp.BPPlugin',
    'com.lanronia.ui.domain.bp.diagrams': 'com.lanronia.ui.domain.bp.diagrams.BPDiagramsPlugin',
    'com.lanronia.cmshared.infrastructure': 'com.lanronia.cmshared.infrastructure.Activator',
    'com.lanronia.cmshared.ui': 'com.lanronia.cmshared.ui.Activator',
    'com.lanronia.cdm.ui': 'com.lanronia.cdm.ui.Activator',
    'com.lanronia.edo.infrastructure': 'com.lanronia.edo.infrastructure.Activator',
    'com.lanronia.edo.ui': 'com.lanronia.edo.ui.Activator',
    'com.lanronia.general.ui': 'com.lanronia.general.ui.Activator',
    'com.lanronia.ui.search': 'com.lanronia.ui.search.Activator',
    'com.lanronia.visioimport': 'com.lanronia.visioimport.Activator',
    'com.lanronia.cmimportexport': 'com.lanronia.cmimportexport.Activator',
    'com.lanronia.csvimport': 'com.lanronia.csvimport.Activator',
    'com.lanronia.importexportmapping': 'com.lanronia.importexportmapping.Activator',
    'com.lanronia.webreport': 'com.lanronia.webreport.Activator',
    'com.lanronia.repository.errepo.client': None,
}
# plug-in id -> (version, jar on its Bundle-ClassPath, library): the bundles whose code loads a library
# (target/natives, from build.sh) from the plug-in's own folder are that folder, plugins/<id>_<version>
FOLDERS = {'com.lanronia.ui.infrastructure': ('1.7.0', 'uiinfrastructure.jar', 'WinFoldersJava.dll'),
           'com.lanronia.repository.errepo.client': (VERSION, None, 'SRTFJNIWrapper.dll')}
# platform bundles the project's code is compiled against
REQUIRED = ['org.eclipse.ui', 'org.eclipse.ui.workbench', 'org.eclipse.core.runtime', 'org.eclipse.ui.ide',
            'org.eclipse.ui.views', 'org.eclipse.ui.views.properties.tabbed', 'org.eclipse.ui.forms',
            'org.eclipse.ui.workbench.texteditor', 'org.eclipse.core.resources', 'org.eclipse.help',
            'org.eclipse.jface', 'org.eclipse.jface.text', 'org.eclipse.swt', 'org.eclipse.equinox.app',
            'org.eclipse.gef', 'org.eclipse.draw2d', 'com.ibm.icu']
# bundles started at level 2 or at once (shared/platform.md)
START = {'org.apache.felix.scr': '@2:start', 'org.eclipse.equinox.common': '@2:start',
         'org.eclipse.equinox.event': '@2:start', 'org.eclipse.core.runtime': '@start'}
# classes in a platform bundle's own package (the project's WorkbenchPageHelper, stand-ins of classes that
# GEF 3.2 calls and the present platform dropped) -> (fragment, host)
FRAGMENTS = {'org/eclipse/ui/internal/': ('com.lanronia.ui.workbench.internal', 'org.eclipse.ui.workbench'),
             'org/eclipse/jface/util/': ('com.lanronia.jface.util', 'org.eclipse.jface')}
# e4's CSS engine requires batik's CSS parser as a bundle; these jars make it
BATIK_CSS = ['batik-css', 'batik-shared-resources', 'batik-util', 'batik-constants', 'batik-i18n', 'batik-ext',
             'xmlgraphics-commons', 'xml-apis-ext']
# the help search's Lucene jars are no bundles: each is wrapped as the bundle that org.eclipse.help.base requires
LUCENE = ['lucene-core', 'lucene-analysis-common', 'lucene-analysis-smartcn']
# (javax.servlet and jetty-servlet-api: servlet APIs besides jakarta.servlet-api, which the Equinox HTTP service names)
NOT_SHIPPED = ['xml-apis-1', 'animal-sniffer', 'hamcrest', 'junit-4', 'osgi.annotation', 'javax.servlet-3',
               'jetty-servlet-api']


def manifest_of(jar):
    with zipfile.ZipFile(jar) as z:
        try:
            text = z.read('META-INF/MANIFEST.MF').decode('utf-8', 'replace')
        except KeyError:
            return {}
    text = re.sub(r'\r?\n ', '', text)
    return dict(l.split(': ', 1) for l in text.splitlines() if ': ' in l)


def wrap(lines):
    """A manifest with each line folded at 72 bytes."""
    out = []
    for line in lines:
        data = line.encode('utf-8')
        out.append(data[:72])
        data = data[72:]
        while data:
            out.append(b' ' + data[:71])
            data = data[71:]
    return b'\r\n'.join(out) + b'\r\n\r\n'


def packages(names):
    return sorted({os.path.dirname(n).replace('/', '.') for n in names
                   if n.endswith('.class') and '/' in n and not n.startswith('META-INF')})


def write_bundle(name, headers, files, version=VERSION):
    """files: list of (path in jar, bytes or source file path)."""
    path = os.path.join(PLUGINS, f'{name}_{version}.jar')
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr('META-INF/MANIFEST.MF', wrap(['Manifest-Version: 1.0', 'Bundle-ManifestVersion: 2'] + headers))
        for arc, src in files:
            if isinstance(src, bytes):
                z.writestr(arc, src)
            else:
                z.write(src, arc)
    return path


def class_exists(cls):
    return cls and os.path.exists(os.path.join(CLASSES, cls.replace('.', '/') + '.class'))


def plugin_xml(bundle):
    """The bundle's own files: plugin.xml and what it names (icons, ...), from product/bundles/<id>/."""
    top = os.path.join(ROOT, 'product', 'bundles', bundle)
    return [(os.path.relpath(os.path.join(d, f), top).replace(os.sep, '/'), os.path.join(d, f))
            for d, _, files in os.walk(top) for f in files]


def main():
    if not os.path.isdir(CLASSES) or not os.path.isdir(DEPS):
        sys.exit('build first: mvn package -DskipTests && mvn dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=target/deps')
    shutil.rmtree(OUT, ignore_errors=True)
    os.makedirs(PLUGINS)
    os.makedirs(os.path.join(OUT, 'configuration'))
    # the release notes, which Help > View Release Notes opens under the install folder
    shutil.copytree(os.path.join(ROOT, 'product', 'docs'), os.path.join(OUT, 'docs'))
    names = []
    libs, batik = [], []
    for jar in sorted(os.listdir(DEPS)):
        src = os.path.join(DEPS, jar)
        if any(jar.startswith(p) for p in NOT_SHIPPED):
            continue
        if any(re.match(re.escape(b) + r'-\d', jar) for b in BATIK_CSS):
            batik.append(src)
        mf = manifest_of(src)
        bsn = mf.get('Bundle-SymbolicName', '').split(';')[0].strip()
        lucene = [l for l in LUCENE if re.match(re.escape(l) + r'-\d', jar)]
        if lucene:
            version = jar[len(lucene[0]) + 1:-len('.jar')]
            name = 'org.apache.lucene.' + lucene[0][len('lucene-'):]
            with zipfile.ZipFile(src) as z:
                entries = [(n, z.read(n)) for n in z.namelist() if n != 'META-INF/MANIFEST.MF' and not n.endswith('/')]
            write_bundle(name, ['Bundle-SymbolicName: ' + name, 'Bundle-Version: ' + version,
                                'Export-Package: ' + ','.join(f'{p};version="{version}"' for p in
                                                              packages([n for n, _ in entries])),
                                'DynamicImport-Package: *'], entries, version)
            names.append(name)
            continue
        if not bsn:
            libs.append(src)
            continue
        if bsn == 'org.apache.commons.jxpath':
            # its imports (servlets, beanutils, ...) are made optional so that it resolves here
            with zipfile.ZipFile(src) as z:
                entries = [(n, z.read(n)) for n in z.namelist() if n != 'META-INF/MANIFEST.MF' and not n.endswith('/')]
            pkgs = packages([n for n, _ in entries])
            write_bundle(bsn, ['Bundle-SymbolicName: ' + bsn, 'Bundle-Version: 1.3.0',
                               'Export-Package: ' + ','.join(f'{p};version="1.3.0"' for p in pkgs),
                               'Import-Package: ' + ','.join(f'{p};resolution:=optional' for p in
                                                             ['javax.servlet', 'javax.servlet.http', 'javax.servlet.jsp',
                                                              'javax.servlet.jsp.el', 'org.apache.commons.beanutils'])],
                         entries)
            names.append(bsn)
            continue
        version = mf.get('Bundle-Version', '0.0.0').strip()
        shutil.copy(src, os.path.join(PLUGINS, f'{bsn}_{version}.jar'))
        names.append(bsn)
    # org.apache.batik.css: batik's CSS parser and the jars it needs, inline
    entries, seen = [], set()
    for jar in batik:
        with zipfile.ZipFile(jar) as z:
            for n in z.namelist():
                if n.startswith('META-INF/') or n.endswith('/') or n in seen:
                    continue
                seen.add(n)
                entries.append((n, z.read(n)))
    pkgs = [p for p in packages([n for n, _ in entries]) if p.startswith('org.apache.batik')]
    write_bundle('org.apache.batik.css', ['Bundle-SymbolicName: org.apache.batik.css', 'Bundle-Version: 1.16.0',
                                          'Export-Package: ' + ','.join(f'{p};version="1.16.0"' for p in pkgs),
                                          'Import-Package: org.w3c.css.sac', 'DynamicImport-Package: *'], entries)
    names.append('org.apache.batik.css')
    # the host bundle: every class of the build, the plain libraries embedded
    entries, fragments = [], {folder: [] for folder in FRAGMENTS}
    for d, _, files in os.walk(CLASSES):
        for f in files:
            full = os.path.join(d, f)
            arc = os.path.relpath(full, CLASSES).replace(os.sep, '/')
            folder = os.path.dirname(arc) + '/'
            (fragments[folder] if folder in FRAGMENTS else entries).append((arc, full))
    pkgs = packages([a for a, _ in entries])
    for lib in libs:
        with zipfile.ZipFile(lib) as z:
            pkgs += packages(z.namelist())
        entries.append(('lib/' + os.path.basename(lib), lib))
    pkgs = sorted(set(pkgs) - {'javax.xml.parsers', 'org.w3c.dom', 'org.xml.sax'})
    activator = BUNDLES[HOST]
    headers = ['Bundle-SymbolicName: ' + HOST + ';singleton:=true', 'Bundle-Version: ' + VERSION,
               'Bundle-Name: Modelling studio infrastructure',
               'Bundle-ClassPath: .,' + ','.join('lib/' + os.path.basename(l) for l in libs),
               'Require-Bundle: ' + ','.join(REQUIRED + ['org.apache.commons.logging', 'org.apache.commons.collections',
                                                         'log4j']),
               'Export-Package: ' + ','.join(pkgs),
               'DynamicImport-Package: *', 'Bundle-RequiredExecutionEnvironment: JavaSE-17']
    if class_exists(activator):
        headers.append('Bundle-Activator: ' + activator)
    write_bundle(HOST, headers, entries + plugin_xml(HOST))
    names.append(HOST)
    for folder, (name, host) in FRAGMENTS.items():
        # classes in a platform bundle's own package: a fragment of that bundle
        write_bundle(name, ['Bundle-SymbolicName: ' + name, 'Bundle-Version: ' + VERSION, 'Fragment-Host: ' + host],
                     fragments[folder])
        names.append(name)
    for bundle, activator in BUNDLES.items():
        if bundle == HOST:
            continue
        headers = ['Bundle-SymbolicName: ' + bundle + ';singleton:=true', 'Bundle-Version: ' + VERSION,
                   'Require-Bundle: ' + HOST + ';visibility:=reexport,' + ','.join(REQUIRED)]
        if class_exists(activator):
            headers.append('Bundle-Activator: ' + activator)
        if bundle not in FOLDERS:
            write_bundle(bundle, headers, plugin_xml(bundle))
            names.append(bundle)
            continue
        version, jar, library = FOLDERS[bundle]
        headers[1] = 'Bundle-Version: ' + version
        if jar:
            headers.append('Bundle-ClassPath: ' + jar)
        path = write_bundle(bundle, headers, plugin_xml(bundle), version)
        folder = path[:-len('.jar')]
        with zipfile.ZipFile(path) as z:
            z.extractall(folder)
        os.remove(path)
        if jar:
            # the plug-in's classes are in the host bundle, so its jar holds none
            with zipfile.ZipFile(os.path.join(folder, jar), 'w') as z:
                z.writestr('META-INF/MANIFEST.MF', wrap(['Manifest-Version: 1.0']))
        # the Windows path below the plug-in folder is one file name here
        shutil.copy(os.path.join(NATIVES, library), os.path.join(folder, 'os\\win32\\x86\\' + library))
        names.append(bundle)
    tests = os.path.join(ROOT, 'target', 'test-classes')
    if '--tests' in sys.argv and os.path.isdir(tests):
        # the tests and the application that runs them in the platform
        entries = [(os.path.relpath(os.path.join(d, f), tests).replace(os.sep, '/'), os.path.join(d, f))
                   for d, _, files in os.walk(tests) for f in files]
        # a fragment of the host, so that tests reach package-private members as in their own package
        write_bundle('com.lanronia.tests', ['Bundle-SymbolicName: com.lanronia.tests;singleton:=true',
                                            'Bundle-Version: ' + VERSION, 'Fragment-Host: ' + HOST,
                                            'Require-Bundle: ' + ','.join(list(BUNDLES)[1:] + [
                                                'org.apache.servicemix.bundles.junit', 'org.eclipse.equinox.app'])],
                     entries + plugin_xml('com.lanronia.tests'))
        names.append('com.lanronia.tests')
    ours = set(BUNDLES)
    bundles = ','.join(n + START.get(n, '@start' if n in ours else '') for n in names
                       if not n.startswith('org.eclipse.equinox.launcher') and n != 'org.eclipse.osgi')
    with open(os.path.join(OUT, 'configuration', 'config.ini'), 'w') as f:
        f.write('osgi.bundles=' + bundles + '\n')
        f.write('osgi.bundles.defaultStartLevel=4\n')
        f.write('eclipse.product=com.lanronia.ui.studio.rcp.product\n')
        f.write('osgi.instance.area.default=@user.home/studio-workspace\n')
    print(f'{len(names)} bundles in {PLUGINS}')


if __name__ == '__main__':
    main()
