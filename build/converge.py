#!/usr/bin/env python3
# Used by the developers to keep build/excluded.txt at the files that do not compile: python3 build/converge.py . build/excluded.txt
# (start from an empty list to recompute it; each file's first error goes to build/excluded.txt.reasons.json).
# Repeats `mvn compile`, adding every source file with a compile error to the exclusion list, until it compiles.
import re,subprocess,sys,os
root=sys.argv[1] if len(sys.argv)>1 else '.'
lst=sys.argv[2] if len(sys.argv)>2 else os.path.join(root,'build/excluded.txt')
extra=sys.argv[3:] 
pat=re.compile(r'target[^/]*/src-(?:main|test)/(\S+?\.(?:kt|java))[:\[]')
import json
rp=lst+'.reasons.json'
reasons=json.load(open(rp)) if os.path.exists(rp) else {}
for it in range(60):
    r=subprocess.run(['mvn','-B','-q','test-compile','-Dexcluded='+lst]+extra,cwd=root,capture_output=True,text=True)
    out=r.stdout+r.stderr
    open('/tmp/converge-last.log','w').write(out)
    bad=set()
    lines=out.splitlines()
    for i,line in enumerate(lines):
        if 'ERROR' in line or ': error:' in line or line.startswith('e:'):
            m=pat.search(line)
            if m:
                f=m.group(1); bad.add(f)
                msg=line.split(']',2)[-1].strip() if '.java:[' in line else line.split(' ',2)[-1].strip()
                if '.java:[' in line and i+1<len(lines) and 'symbol' in lines[i+1]: msg+=' '+lines[i+1].strip()
                reasons.setdefault(f,msg)
    if r.returncode==0:
        print('compiled at iteration',it); break
    if not bad:
        print('failed with no file to exclude'); print(out[-3000:]); sys.exit(1)
    # a stubs/ file is never excluded
    bad={b for b in bad if os.path.exists(os.path.join(root,'src/main/java',b)) or os.path.exists(os.path.join(root,'src/test/java',b))}
    if not bad:
        print('errors only in non-excludable files'); print(out[-3000:]); sys.exit(1)
    cur=set(l.strip() for l in open(lst) if l.strip())
    cur|=bad
    open(lst,'w').write('\n'.join(sorted(cur))+'\n')
    json.dump(reasons,open(rp,'w'),indent=0)
    print('iteration',it,'excluded +',len(bad),'total',len(cur),flush=True)
