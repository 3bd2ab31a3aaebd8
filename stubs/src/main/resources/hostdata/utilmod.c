/* Stand-in host data written for this project: module UTILMOD of MYLIB/MYSRVPGM. */
int len;
char buf[20];

int util(char *text)
{
    len = 0;
    buf = "ABC";
    len = 3;
    buf = "ABCDEF";
    len = 6;
    return len;
}
