#!/usr/bin/env python3
"""Starts the plug-in in a real Eclipse workbench with the Notes client stand-ins.

Builds if needed, starts the CRM service stand-in, lays out a run folder (target/run: the
sample Notes data, the reg stand-in's registry file, the log through APPDATA) and launches the
workbench in Equinox. The run folder is kept between starts; --fresh lays it out anew.
"""
import os, re, shutil, subprocess, sys, time, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
deps = os.path.join(target, "deps")
run = os.path.join(target, "run")
os.chdir(root)

if "--fresh" in sys.argv:
    shutil.rmtree(run, ignore_errors=True)
subprocess.run(["mvn", "-B", "-q", "package", "-DskipTests"], check=True)
if not os.path.isdir(deps):
    subprocess.run(["mvn", "-B", "-q", "dependency:copy-dependencies", "-DincludeScope=runtime",
                    "-DoutputDirectory=" + deps], check=True)


def manifest(headers):
    """Manifest text, lines folded at 72 bytes."""
    out = []
    for key, value in headers.items():
        line = "%s: %s" % (key, value)
        out.append(line[:72])
        out += [" " + line[i:i + 71] for i in range(72, len(line), 71)]
    return "\r\n".join(out) + "\r\n\r\n"


def headers_of(jar):
    with zipfile.ZipFile(jar) as z:
        text = z.read("META-INF/MANIFEST.MF").decode() if "META-INF/MANIFEST.MF" in z.namelist() else ""
    return dict(l.split(": ", 1) for l in text.replace("\r\n ", "").replace("\n ", "").splitlines() if ": " in l)


def rewrite(jars, dest, headers):
    """One jar with the content of jars and the manifest headers, signatures dropped."""
    seen = set()
    with zipfile.ZipFile(dest, "w", zipfile.ZIP_DEFLATED) as out:
        out.writestr("META-INF/MANIFEST.MF", manifest(headers))
        for jar in jars:
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if name.startswith("META-INF/") and not name.startswith("META-INF/services/") or name in seen:
                        continue
                    seen.add(name)
                    out.writestr(name, z.read(name))


bundles = os.path.join(target, "bundles")
if not os.path.isdir(bundles):
    os.makedirs(bundles)
    jars = sorted(os.listdir(deps))
    batik = [os.path.join(deps, j) for j in jars if re.match(
        r"(batik-|xml-apis-ext|xmlgraphics-commons|commons-logging)", j)]
    packages = set()
    for jar in batik:
        with zipfile.ZipFile(jar) as z:
            packages |= {os.path.dirname(n).replace("/", ".") for n in z.namelist() if n.endswith(".class")}
    rewrite(batik, os.path.join(bundles, "org.apache.batik.css.jar"), {
        "Manifest-Version": "1.0", "Bundle-ManifestVersion": "2",
        "Bundle-SymbolicName": "org.apache.batik.css", "Bundle-Version": "1.17.0",
        "Export-Package": ",".join('%s;version="%s"' % (p, "1.3.0" if p.startswith("org.w3c.css.sac") else "1.17.0")
                                   for p in sorted(packages)),
        "DynamicImport-Package": "*"})
    for jar in jars:
        path = os.path.join(deps, jar)
        if path in batik or jar.startswith("org.eclipse.osgi-"):
            continue
        headers = headers_of(path)
        if "Bundle-SymbolicName" not in headers:
            continue
        if jar.startswith("commons-jxpath"):
            headers["Import-Package"] = ",".join(
                p + (";resolution:=optional" if re.match(r"(javax\.servlet|org\.jdom|org\.apache\.commons\.beanutils)", p) else "")
                for p in re.findall(r'(?:[^,"]|"[^"]*")+', headers["Import-Package"]))
            rewrite([path], os.path.join(bundles, jar), headers)
        else:
            shutil.copy(path, bundles)

notes = os.path.join(run, "notes")
if not os.path.isdir(notes):
    shutil.copytree(os.path.join(root, "stubs", "data", "notes"), notes)
env = dict(os.environ, APPDATA=run + "/", REG_FILE=os.path.join(run, "registry.txt"),
           PATH=os.path.join(root, "stubs", "bin") + os.pathsep + os.environ["PATH"])

# The service keeps its port between starts, so a BaseUrl stored by the plug-in stays valid.
port_file = os.path.join(run, "service-port")
port = open(port_file).read().strip() if os.path.exists(port_file) else "0"
url_file = os.path.join(run, "service-url")
if os.path.exists(url_file):
    os.remove(url_file)
service = subprocess.Popen(["java", "-cp", os.path.join(target, "classes"), "crm.service.stub.CrmService",
                            os.path.join(root, "stubs", "data", "crm-contacts.txt"), url_file, port])
while service.poll() is None and not (os.path.exists(url_file) and os.path.getsize(url_file)):
    time.sleep(0.2)
base_url = open(url_file).read().strip()
open(port_file, "w").write(base_url.rsplit(":", 1)[1].strip("/"))

if not os.path.exists(env["REG_FILE"]):
    settings = {"BaseUrl": base_url, "Category": "CRM", "FolderSmartEmailConvertor": "Tracked in CRM",
                "ExcludedDomainsList": "lab.acme.example", "DominoDirectory": "Mail01/Acme"}
    for name, value in settings.items():
        subprocess.run(["reg", "add", "HKCU\\Software\\Omni\\Notes", "/v", name, "/t", "REG_SZ", "/d", value, "/f"],
                       env=env, check=True, stdout=subprocess.DEVNULL)

starts = {"org.apache.felix.scr": "@2:start", "org.eclipse.equinox.common": "@2:start",
          "org.eclipse.equinox.event": "@2:start", "org.eclipse.core.runtime": "@start"}
entries = []
for jar in sorted(os.listdir(bundles)) + ["../com.garroto.riva.insight-1.0.0.jar", "../notes.client.stub.jar"]:
    path = os.path.normpath(os.path.join(bundles, jar))
    name = headers_of(path)["Bundle-SymbolicName"].split(";")[0].strip()
    entries.append("reference:file:" + path + starts.get(name, ""))
config = os.path.join(run, "config")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "config.ini"), "w") as f:
    f.write("osgi.bundles=" + ",".join(entries) + "\nosgi.bundles.defaultStartLevel=4\n"
            "eclipse.application=notes.client.stub.application\neclipse.consoleLog=true\nosgi.clean=true\n")

osgi = [os.path.join(deps, j) for j in os.listdir(deps) if j.startswith("org.eclipse.osgi-")][0]
try:
    sys.exit(subprocess.run(["java", "-Djdk.gtk.version=3", "-Dnotes.data=" + notes, "-cp",
                             osgi + os.pathsep + os.path.join(target, "notes.client.stub.jar"), "notes.client.stub.Launch",
                             "-configuration", "file:" + config + "/", "-data", os.path.join(run, "workspace"),
                             "-consoleLog", "-clearPersistedState"], env=env).returncode)
finally:
    service.terminate()
