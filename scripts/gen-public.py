#!/usr/bin/env python3
"""Writes res/values/ids.xml (every @+id/ the layouts use) and res/values/public.xml (every resource that
res/ defines, pinned to R.java's number), so that aapt's R agrees with the compiled R.java.
usage: scripts/gen-public.py   (from the project's root; run after adding or removing a resource)"""
import os, re, sys

res = "src/main/res"
rjava = open("src/main/java/com/ellaza/weigongbao/app/R.java", encoding="utf-8").read()
ids = {}
for m in re.finditer(r"class (\w+) \{(.*?)\n    \}", rjava, re.S):
    for n, v in re.findall(r"static final int (\w+) = (\d+);", m.group(2)):
        ids[(m.group(1), n)] = int(v)

found = set()
layout_ids = set()
for d in sorted(os.listdir(res)):
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        text = open(os.path.join(res, d, f), encoding="utf-8", errors="replace").read()
        if kind != "values":
            found.add((kind, f.split(".")[0]))
            layout_ids |= set(re.findall(r'@\+id/(\w+)', text))
        elif f not in ("public.xml", "ids.xml"):
            for t, n in re.findall(r'<(string|color|dimen|style|attr|string-array|array|integer|bool)\s+name="([\w.]+)"', text):
                found.add(({"string-array": "array", "integer-array": "array"}.get(t, t), n.replace(".", "_")))
            for n in re.findall(r'<item\s+type="id"\s+name="(\w+)"', text):
                layout_ids.add(n)
found |= {("id", n) for n in layout_ids}

missing = sorted(k for k in found if k not in ids)
if missing:
    sys.exit("not in R.java: " + ", ".join("%s.%s" % k for k in missing))
with open(os.path.join(res, "values", "ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for n in sorted(layout_ids))
    out.write("</resources>\n")
with open(os.path.join(res, "values", "public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(found):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, ids[(t, n)]))
    out.write("</resources>\n")
